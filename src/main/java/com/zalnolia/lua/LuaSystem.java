/*
 * Gives Lua scripts device information and URL opening: the instance is bound as the global
 * "luasystem", and a Lua "system" table with getInfo and openURL methods forwards each call to it.
 * The TelephonyManager comes from mainActivity, which must exist before construction.
 */
package com.zalnolia.lua;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.SystemInterface;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaState;

public class LuaSystem extends LuaBinding
  implements SystemInterface
{
  private String deviceIdKey = "deviceID";
  private String nameKey = "name";
  private String modelKey = "model";
  private String environmentKey = "environment";
  private String platformKey = "platform";
  private String versionKey = "version";
  private TelephonyManager telephonyManager = (TelephonyManager)AppConstants.mainActivity.getSystemService("phone");

  public LuaSystem()
  {
    super("luasystem");
    HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
    // Both wrappers are colon methods, so system:getInfo(name) passes name on as the single
    // argument to luasystem:getInfo.
    HtmlElement.luaState.LdoString(new StringBuilder().append("system = {}; ").append("function system:getInfo(name) local a1 = luasystem:getInfo(name); return a1; end;").append("function system:openURL(url) luasystem:openURL(url); end;").toString());
  }

  /**
   * Returns "simulator" only for one fixed device ID; any other ID, including null, gives
   * "device".
   */
  private String environment()
  {
    if ("000000000000000".equalsIgnoreCase(this.telephonyManager.getDeviceId()))
      return "simulator";
    return "device";
  }

  private String deviceId()
  {
    return this.telephonyManager.getDeviceId();
  }

  /**
   * Keys are matched case-sensitively against the six key fields; a non-String or unknown key
   * returns null.
   */
  @Override
  public Object getInfo(Object key)
  {
    if ((key instanceof String))
    {
      String keyName = (String)key;
      if (this.deviceIdKey.equals(keyName))
        return deviceId();
      if (this.nameKey.equals(keyName))
        return CommonUtil2.getBuildUser();
      if (this.modelKey.equals(keyName))
        return CommonUtil2.getModel();
      if (this.environmentKey.equals(keyName))
        return environment();
      if (this.platformKey.equals(keyName))
        return CommonUtil2.getOsName();
      if (this.versionKey.equals(keyName))
        return CommonUtil2.getOsVersion();
    }
    return null;
  }

  @Override
  public void openURL(Object url)
  {
    String address = String.valueOf(url);
    // Only http, https, tel and mailto addresses, matched case-sensitively, start a VIEW intent;
    // anything else is ignored.
    if ((address != null) && ((address.startsWith("http://")) || (address.startsWith("https://")) || (address.startsWith("tel:")) || (address.startsWith("mailto:"))))
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse(address));
      AppConstants.mainActivity.startActivity(intent);
    }
  }
}
