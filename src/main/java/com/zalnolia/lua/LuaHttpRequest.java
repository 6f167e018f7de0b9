package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

class LuaHttpRequest extends Job
{
  private final Object callback;
  final String endpoint;
  private final LuaObject headers;
  final LuaSecurityBinding owner;
  private final LuaObject requestBody;
  private final LuaObject requestIv;
  private final LuaObject requestKey;
  byte[] responseBytes = null;
  String responseText;
  String responseBody;

  LuaHttpRequest(LuaSecurityBinding paramLuaBinding, int paramInt, Object paramObject, LuaObject paramLuaObject1, LuaObject paramLuaObject2, LuaObject paramLuaObject3, LuaObject paramLuaObject4, Object paramObject2)
  {
    super(paramInt);
    this.owner = paramLuaBinding;
    this.headers = paramLuaObject1;
    this.requestBody = paramLuaObject2;
    this.requestKey = paramLuaObject3;
    this.requestIv = paramLuaObject4;
    this.callback = paramObject2;
    this.endpoint = CommonUtil2.ensureLeadingSlash(paramObject);
    this.responseText = "";
    this.responseBody = "";
  }

  @Override
  public void execute(ProgressTask paramProgressTask)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,NoSuchPaddingException
  {
    Map localMap = this.owner.tableToMap(this.headers);
    this.responseBody = Base642.encodeToString(AesCipher.encrypt(this.owner.upMessageEncription(this.requestBody, this.requestKey, this.requestIv), AesCipher.clientKey, AesCipher.clientIv));
    Object localObject = AppState.getInstance().requestSender.postWithHeaders(AppConstants.sessionId.concat(this.endpoint), this.responseBody, this, null, null, localMap);
    if ((localObject instanceof String))
      this.responseText = ((String)localObject);
    else
      this.responseText = new String((byte[])localObject, "UTF-8");
  }

  @Override
  public void onComplete(ProgressTask paramProgressTask)
  {
    try
    {
      this.responseBytes = Base642.decodeToBytes(this.responseText);
      this.responseBytes = AesCipher.decrypt(this.responseBytes, AesCipher.serverKey, AesCipher.serverIv);
      this.responseBody = this.owner.decription(this.responseBytes);
      if ((this.responseBody != null) && (!this.responseBody.contains("timeout")))
      {
        HtmlElement.luaState.newTable();
        LuaObject localLuaObject = HtmlElement.luaState.getLuaObject(-1);
        HtmlElement.luaState.pop(1);
        localLuaObject.push();
        HtmlElement.luaState.pushObjectValue("responseBody");
        HtmlElement.luaState.pushObjectValue(this.responseBody);
        HtmlElement.luaState.setTable(-3);
        HtmlElement.luaState.pushObjectValue("isReachable");
        HtmlElement.luaState.pushObjectValue(false);
        HtmlElement.luaState.setTable(-3);
        HtmlElement.luaState.pushObjectValue("responseCode");
        HtmlElement.luaState.pushObjectValue(AppState.getInstance().requestSender.lastResponseCode);
        HtmlElement.luaState.setTable(-3);
        HtmlElement.luaState.pushObjectValue("progress");
        HtmlElement.luaState.pushObjectValue(null);
        HtmlElement.luaState.setTable(-3);
        HtmlElement.luaState.pop(1);
        if (this.responseBytes != null)
        {
          CommonUtil2.debugLogLong(this.responseBody);
          this.owner.callLuaFunction((LuaObject)this.callback, localLuaObject);
        }
      }
    }
    catch (LuaException localLuaException)
    {
      CommonUtil2.logException(localLuaException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    super.onComplete(paramProgressTask);
  }

  @Override
  public void onCancel(ProgressTask paramProgressTask)
  {
    super.onCancel(paramProgressTask);
    String str = getErrorMessage();
    if (str.contains("CDATA") && str.contains("]]></script>"))
    {
      str = str.substring(str.indexOf("[CDATA[") + 7, str.indexOf("]]></script>")).trim();
      HtmlElement.luaState.LdoString(str);
    }
    else
    {
      EMPView.layoutFactory.showMessage(AppConstants.mainActivity, str, false);
    }
  }
}
