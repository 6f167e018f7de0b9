/*
 * Runs one encrypted POST for a Lua script as a Job: execute builds and sends the request,
 * onComplete decrypts the reply and passes it to a Lua callback, and onCancel handles failures.
 * The owning LuaSecurityBinding supplies table conversion and the inner body encoding and reply
 * decoding. AesCipher adds an outer layer, using client keys going out and server keys coming
 * back.
 */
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
  /**
   * responseBody first holds the outgoing Base64 payload and is overwritten in onComplete with the
   * decoded reply; responseText holds the raw reply.
   */
  byte[] responseBytes = null;
  String responseText;
  String responseBody;

  LuaHttpRequest(LuaSecurityBinding owner, int priority, Object url, LuaObject headers, LuaObject requestBody, LuaObject requestKey, LuaObject requestIv, Object callback)
  {
    super(priority);
    this.owner = owner;
    this.headers = headers;
    this.requestBody = requestBody;
    this.requestKey = requestKey;
    this.requestIv = requestIv;
    this.callback = callback;
    this.endpoint = CommonUtil2.ensureLeadingSlash(url);
    this.responseText = "";
    this.responseBody = "";
  }

  @Override
  public void execute(ProgressTask task)
    throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,NoSuchPaddingException
  {
    Map headerMap = this.owner.tableToMap(this.headers);
    // The owner encodes the body with the script's key and IV, and the result is then
    // AES-encrypted with the client key and Base64-encoded.
    this.responseBody = Base642.encodeToString(AesCipher.encrypt(this.owner.upMessageEncription(this.requestBody, this.requestKey, this.requestIv), AesCipher.clientKey, AesCipher.clientIv));
    Object reply = AppState.getInstance().requestSender.postWithHeaders(AppConstants.sessionId.concat(this.endpoint), this.responseBody, this, null, null, headerMap);
    // The sender may return text or bytes; bytes are read as UTF-8.
    if ((reply instanceof String))
      this.responseText = ((String)reply);
    else
      this.responseText = new String((byte[])reply, "UTF-8");
  }

  @Override
  public void onComplete(ProgressTask task)
  {
    try
    {
      this.responseBytes = Base642.decodeToBytes(this.responseText);
      this.responseBytes = AesCipher.decrypt(this.responseBytes, AesCipher.serverKey, AesCipher.serverIv);
      this.responseBody = this.owner.decription(this.responseBytes);
      // A null reply, or one containing "timeout", is dropped without calling the callback.
      if ((this.responseBody != null) && (!this.responseBody.contains("timeout")))
      {
        HtmlElement.luaState.newTable();
        // The table is popped right after being referenced and then pushed again, so it sits at
        // index -3 below each key/value pair.
        LuaObject replyTable = HtmlElement.luaState.getLuaObject(-1);
        HtmlElement.luaState.pop(1);
        replyTable.push();
        HtmlElement.luaState.pushObjectValue("responseBody");
        HtmlElement.luaState.pushObjectValue(this.responseBody);
        // setTable(-3) stores the pair in the table and pops both, leaving the table on top.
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
        // Removes the table, restoring the stack to its earlier depth.
        HtmlElement.luaState.pop(1);
        if (this.responseBytes != null)
        {
          CommonUtil2.debugLogLong(this.responseBody);
          this.owner.callLuaFunction((LuaObject)this.callback, replyTable);
        }
      }
    }
    catch (LuaException e)
    {
      CommonUtil2.logException(e);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Runs after either catch too, so the Job base still receives the completion.
    super.onComplete(task);
  }

  @Override
  public void onCancel(ProgressTask task)
  {
    super.onCancel(task);
    String message = getErrorMessage();
    if (message.contains("CDATA") && message.contains("]]></script>"))
    {
      // The text between "[CDATA[" and the script close tag runs as Lua; "<![CDATA[ a()
      // ]]></script>" runs "a()".
      message = message.substring(message.indexOf("[CDATA[") + 7, message.indexOf("]]></script>")).trim();
      HtmlElement.luaState.LdoString(message);
    }
    else
    {
      // Any other error message is shown to the user.
      EMPView.layoutFactory.showMessage(AppConstants.mainActivity, message, false);
    }
  }
}
