/*
 * Background job for one asynchronous Lua HTTP call. execute encrypts the body with the client key
 * and IV, sends it to the session id joined with the path, and decrypts a non-empty reply with the
 * server key and IV. onComplete then either gives the Lua callback a response table or, when the
 * shared static timeout flag is set, shows the timeout page. onCancel runs a Lua script embedded
 * in the error message, or else shows the message.
 */
package com.zalnolia.lua;

import android.text.TextUtils;
import android.util.Xml;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.xml.sax.SAXException;

class HttpRequestTask2 extends Job {

	final LuaHttpBridge owner;
	String response = "";
	private final Object body;
	private final Object callback;
	final String url;
	private final Object parameters;
	
	HttpRequestTask2(LuaHttpBridge owner, int priority,Object url, Object body,
			Object callback, Object parameters) {
		super(priority);
		this.owner = owner;
		this.body = body;
		this.callback = callback;
		this.parameters = parameters;
		// The path is normalised because it is appended directly to AppConstants.sessionId when
		// the request is sent.
		this.url = CommonUtil2.ensureLeadingSlash(url);
	}
	
	@Override
	public void execute(ProgressTask task) throws UnsupportedEncodingException,
	InvalidAlgorithmParameterException, InvalidKeyException,
	NoSuchAlgorithmException, BadPaddingException,
	IllegalBlockSizeException, NoSuchPaddingException {
		// 加密数据
		String encryptRequest = AesCipher.encryptString((String) body,
				AesCipher.clientKey, AesCipher.clientIv);
		// 发送请求
		HttpRequester requester = AppState.getInstance().requestSender;
		// The reply is kept in the response field so that onComplete can read it later. While the
		// timeout flag is set, the reply is left undecrypted.
		response = (String) requester.sendRequest(
				AppConstants.sessionId.concat(url), encryptRequest, this,null,null);
		// 如果没有超时并且响应不是空，则做解密处理
		if (!HttpRequester.sessionTimedOut && !TextUtils.isEmpty(response))
			response = AesCipher.decryptString(response,
					AesCipher.serverKey, AesCipher.serverIv);
	}
	
	@Override
	public void onComplete(ProgressTask task) {
		try {
			// 如果没有超时并且响应不是空，则直接回调
			if (!HttpRequester.sessionTimedOut && !TextUtils.isEmpty(response)) {
				// The new table is referenced as a LuaObject and popped, then pushed again. With
				// the table on the stack, each key and value pushed below sits above it, so
				// setTable(-3) stores the pair into the table.
				HtmlElement.luaState.newTable();
				LuaObject luaTable = HtmlElement.luaState.getLuaObject(-1);
				HtmlElement.luaState.pop(1);
				luaTable.push();
				HtmlElement.luaState.pushObjectValue("responseBody");
				HtmlElement.luaState.pushObjectValue(response);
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
				if (response != null) {
					CommonUtil2.debugLogLong(response);
					// The callback receives the response table and the parameters given to
					// postAsyn. callLuaCallback skips a callback that is not a function.
					owner.callLuaCallback((LuaObject)callback, luaTable, parameters);
				}
			} else {
				// session 出现超时
				HttpRequester.sessionTimedOut = false;
				response = CommonUtil2.readAssetText(
						AppConstants.mainActivity, "timeout.xml");
				PageParser pp = new PageParser(AppConstants.mainActivity, 0);
				// 解析xml
				response = CommonUtil2.decodeHtmlEntities(response);
				response = CommonUtil2.replaceAmpersand(response, true);
				Xml.parse(response, pp);
				// Setting the content view has to happen on the Android UI thread, so the change
				// is posted there through ShowViewRunnable.
				AppConstants.mainActivity.runOnUiThread(new ShowViewRunnable(this));
			}
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		} catch (SAXException e) {
			CommonUtil2.logException(e);
		}
		super.onComplete(task);
	}
	
	@Override
	public void onCancel(ProgressTask task) {
		super.onCancel(task);
		String error = getErrorMessage();
		// For "x<![CDATA[ f() ]]></script>", begin is 3 and the script starts at 3 + 7 = 10, the
		// length of "[CDATA[" being seven. It trims to "f()". The check end >= begin + 7 keeps the
		// substring range from being inverted.
		int begin = error.indexOf("[CDATA[");
		int end = error.indexOf("]]></script>");
		if (error.contains("CDATA") && begin >= 0 && end >= begin + 7) {
			String script = error.substring(begin + 7, end).trim();
			HtmlElement.luaState.LdoString(script);
		} else {
			EMPView.layoutFactory.showMessage(AppConstants.mainActivity,
					error, false);
		}
	}

}
