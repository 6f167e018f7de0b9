/*
 * Gives Lua an `http` table whose calls forward to this object, which is registered as luahttp.
 * postAsyn queues an HttpRequestTask2 on the session, and that job later calls back through
 * callLuaCallback. postSyn performs the same encrypt, send and decrypt steps on the calling thread
 * and returns the trimmed plaintext. setListener calls a Lua function with a status table. abort
 * walks a Lua table and disconnects every HttpRequester value it holds.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.d.l.HTTPInterface;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaHttpBridge extends LuaBinding implements HTTPInterface {

	public LuaHttpBridge() {
		super("luahttp");
		StringBuilder sb = new StringBuilder();
		sb.append("http = {}; ");
		sb.append("function http:postAsyn(header, url, body, callback,parameters) local a1 = luahttp:postAsyn(header, url, body, callback,parameters); return a1; end;");
		sb.append("function http:postSyn(header, url, body) local a1 = luahttp:postSyn(header, url, body); return a1; end;");
		sb.append("function http:setListener (request, listener) luahttp:setListener (request, listener); end;");
		sb.append("function http:abort(table) luahttp:abort(table); end;");
		sb.append("function http:netCallback(callbacks) luahttp:netCallback(callbacks); end;");
		HtmlElement.luaState.LdoString(sb.toString());
	}
	
	protected void callLuaCallback(LuaObject func, Object responseTable, Object parameters){
		// A func that is not a function is ignored. A Lua error raised by the callback is logged,
		// not thrown, and no results are requested.
		if (func.isFunction()) {
			try {
				func.call(new Object[] { responseTable,parameters}, 0);
			} catch (LuaException e) {
				CommonUtil2.logException(e);
			}
		}
	}

	@Override
	public void abort(LuaObject table) {
		// The table is pushed, then nil as the starting key. Each next(-2) replaces the key with
		// the next key and value. pop(1) drops only the value, leaving the key for the following
		// step. When the table is exhausted, next pushes nothing, and the final pop removes the
		// table.
		table.push();
		HtmlElement.luaState.pushNil();
		try {
			while (HtmlElement.luaState.next(-2) != 0) {
				if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER) {
					Double.toString(HtmlElement.luaState.toNumber(-2));
				} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING) {
					HtmlElement.luaState.toString(-2);
				}

				Object value = null;
				if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER) {
					value = Double.toString(HtmlElement.luaState.toNumber(-1));
				} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING) {
					value = HtmlElement.luaState.toString(-1);
				} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TUSERDATA) {
					// Only userdata values can become an HttpRequester, through toJavaObject.
					// Number and string values are converted to strings and never match.
					value = HtmlElement.luaState.toJavaObject(-1);
				}
				if (value != null && value instanceof HttpRequester) {
					((HttpRequester) value).disconnect();
				}
				HtmlElement.luaState.pop(1);
			}
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
		HtmlElement.luaState.pop(1);
	}

	@Override
	public Object postAsyn(Object header, Object url, Object body,
                           Object callback, Object userdata) {
		HttpRequestTask2 task = new HttpRequestTask2(this,0, url, body, callback,
				userdata);
		// The returned value is the shared requester, the same object that setListener and abort
		// expect to find.
		AppState.getInstance().session.enqueue(task);
		return AppState.getInstance().requestSender;
	}

	@Override
	public Object postSyn(Object header, Object url, Object body) {
		// 接收返回结果res
		String res = null;
		try {
			String urlPath = CommonUtil2.ensureLeadingSlash(url);
			// 加密提交数据
			String encryptRequest = AesCipher.encryptString((String) body,
					AesCipher.clientKey, AesCipher.clientIv);
			// 发送提交请求
			HttpRequester requester = AppState.getInstance().requestSender;
			// A null Job means no background task is tied to this send.
			res = (String) requester.sendRequest(
					AppConstants.sessionId.concat(urlPath), encryptRequest,(Job)null,null,null);
			// 解密返回结果
			res = AesCipher.decryptString(res, AesCipher.serverKey,
					AesCipher.serverIv);
			// The response table is filled and popped again, so the Lua stack ends as it started.
			HtmlElement.luaState.newTable();
			LuaObject luaTable = HtmlElement.luaState.getLuaObject(-1);
			HtmlElement.luaState.pop(1);
			luaTable.push();
			HtmlElement.luaState.pushObjectValue("responseBody");
			HtmlElement.luaState.pushObjectValue(res);
			HtmlElement.luaState.setTable(-3);
			HtmlElement.luaState.pop(1);
			CommonUtil2.debugLogLong(res);
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
		// On any exception res is usually still null, so the caller receives nil.
		return (res == null) ? null : res.trim();
	}

	@Override
	public void setListener(Object request, Object listener) {
		LuaObject func = null;
		if (listener instanceof LuaObject) {
			func = (LuaObject) listener;
		}
		HttpRequester requester = null;
		if (request instanceof HttpRequester) {
			requester = (HttpRequester) request;
		}
		// responseCode is converted with String.valueOf, while HttpRequestTask2 puts the raw value
		// into its table.
		String responseCode = String.valueOf(requester.lastResponseCode);
		String progressTable = null;
		HtmlElement.luaState.newTable();
		LuaObject luaTable = HtmlElement.luaState.getLuaObject(-1);
		HtmlElement.luaState.pop(1);
		luaTable.push();
		try {
			HtmlElement.luaState.pushObjectValue("isReachable");
			HtmlElement.luaState.pushObjectValue(false);
			HtmlElement.luaState.setTable(-3);

			HtmlElement.luaState.pushObjectValue("responseCode");
			HtmlElement.luaState.pushObjectValue(responseCode);
			HtmlElement.luaState.setTable(-3);

			HtmlElement.luaState.pushObjectValue("progress");
			HtmlElement.luaState.pushObjectValue(progressTable);
			HtmlElement.luaState.setTable(-3);

			HtmlElement.luaState.pop(1);
			// The listener receives only the table. isReachable is false and progress is nil.
			func.call(new Object[] { luaTable });
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
	}

}
