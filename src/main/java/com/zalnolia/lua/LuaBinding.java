/*
 * Exposes a Java object to Lua as a global: construction runs a full garbage collection, pushes
 * this and binds it to a name.
 */
package com.zalnolia.lua;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

public abstract class LuaBinding
{
  public LuaBinding(String globalName)
  {
    String name = globalName == null ? defaultLuaName() : globalName;
    try
    {
      HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
      HtmlElement.luaState.pushObjectValue(this);
      HtmlElement.luaState.setGlobal(name);
    }
    catch (LuaException e)
    {
      CommonUtil2.logException(e);
    }
  }

  /**
   * Lowercased simple name of the runtime subclass, so LuaSystem would become "luasystem".
   */
  private String defaultLuaName()
  {
    String className = getClass().getName();
    return className.substring(1 + className.lastIndexOf(".")).toLowerCase();
  }
}
