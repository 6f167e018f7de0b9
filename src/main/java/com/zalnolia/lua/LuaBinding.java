package com.zalnolia.lua;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

public abstract class LuaBinding
{
  public LuaBinding(String paramString)
  {
    String name = paramString == null ? defaultLuaName() : paramString;
    try
    {
      HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
      HtmlElement.luaState.pushObjectValue(this);
      HtmlElement.luaState.setGlobal(name);
    }
    catch (LuaException localLuaException)
    {
      CommonUtil2.logException(localLuaException);
    }
  }

  private String defaultLuaName()
  {
    String str = getClass().getName();
    return str.substring(1 + str.lastIndexOf(".")).toLowerCase();
  }
}
