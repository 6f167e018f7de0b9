/*
 * Exposes Java helpers to Lua. It defines a global Lua table "utility" whose methods forward to
 * "luautility", the name passed to LuaBinding. The helpers cover Base64, URI escaping, trim and
 * length, password encryption, posting a request and starting the tls handshake. Every Lua table
 * walk and result table goes through the shared HtmlElement.luaState stack, and each one leaves
 * that stack as it found it. Network calls are wrapped as PostRequestTask or DatabaseLoadTask jobs
 * and shown through a session. Those jobs report back through invokeCallback and showAlert.
 */
package com.zalnolia.lua;

import android.app.AlertDialog;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.d.l.UtilityInterface;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.ArrayList;
import java.util.List;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaUtility extends LuaBinding implements UtilityInterface {
	public LuaUtility() {
		super("luautility");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		// Each wrapper uses colon syntax, so luautility is the receiver. utility:escapeURL is an
		// alias that calls escapeURI.
		String cmd = "utility = {}; "
				+

				"function utility:tls(object,callback)" + " luautility:tls(object,callback); "
				+ "end;"
				+

				"function utility:base64Encode(name) local a1 = luautility:base64Encode(name); return a1; "
				+ "end;" +

				"function utility:escapeURI(name) local a1 = luautility:escapeURI(name); return a1; "
				+ "end;" +

				"function utility:post(url, body, callback, synchronous) "
				+ "luautility:post(url, body, callback, synchronous) " + "end;" +

				"function utility:trim(name) local a1 = luautility:trim(name); return a1; "
				+ "end;" +

				"function utility:passwordEncryption(passwords,modes,callback) luautility:passwordEncryption(passwords,modes,callback); end;"
				+ "" +

				"function utility:escapeURL(name) local a1 = luautility:escapeURI(name); return a1; "
				+ "end;" +

				"function utility:base64Decode(name) local a1 = luautility:base64Decode(name); return a1; "
				+ "end;" +

				"function utility:unescapeURI(name) local a1 = luautility:unescapeURI(name); return a1; "
				+ "end;" +

				"function utility:length(name) local a1 = luautility:length(name); return a1; "
				+ "end;";

		// Running the script defines the global utility table; constructing another instance
		// replaces it.
		HtmlElement.luaState.LdoString(cmd);
	}

	/*************************************************
	 * 函数功能：把Lua表转换为 &key=value 形式的参数串
	 *
	 * @param param
	 *            Lua表，为空时返回空串
	 ************************************************/
	protected String buildQuery(LuaObject param) {
		if (param != null) {
			String paramKey = "";
			String paramValue = "";

			String query = "";

			// The table is pushed, then nil as the first key for next. Inside the loop the key
			// sits at -2, the value at -1 and the table at -3.
			param.push();
			HtmlElement.luaState.pushNil();
			while (HtmlElement.luaState.next(-2) != 0) {
				paramKey = "";
				paramValue = "";
				// Numeric keys and values go through Double.toString, so an array index 1 becomes
				// "1.0" and a value 2 becomes "2.0". Any other type, such as a boolean or nested
				// table, becomes an empty string.
				if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER) {
					Double dl = HtmlElement.luaState.toNumber(-2);
					paramKey = Double.toString(dl);
				} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING) {
					paramKey = HtmlElement.luaState.toString(-2);
				}
				if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER) {
					Double dl = HtmlElement.luaState.toNumber(-1);
					paramValue = Double.toString(dl);
				} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING) {
					paramValue = HtmlElement.luaState.toString(-1);
				} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE) {
				}

				// Pairs are joined as they are, without escaping, and each gets a leading "&". For
				// example {a="x"} gives "&a=x", and an empty table gives "".
				query = query.concat("&").concat(paramKey).concat("=").concat(paramValue);
				// Only the value is popped, so the key stays on the stack for the next call to
				// next.
				HtmlElement.luaState.pop(1);
			}
			// Pops the table, restoring the stack to its state before the call.
			HtmlElement.luaState.pop(1);
			return query;
		} else {
			return "";
		}
	}

	/*************************************************
	 * 函数功能：弹出业务错误提示
	 *
	 * @param content
	 *            错误提示内容
	 ************************************************/
	protected void showAlert(final String content) {
		// The dialog cannot be cancelled, and its only button runs ExitOnClickListener, which ends
		// the process.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppConstants.mainActivity);
		builder.setTitle("提示").setMessage(content).setCancelable(false).setNegativeButton("确定",
				new ExitOnClickListener(this));
		// When the activity is finishing no dialog is shown. Otherwise ShowDialogRunnable shows it
		// on the UI thread.
		if (!AppConstants.mainActivity.isFinishing()) {
			AppConstants.mainActivity.runOnUiThread(new ShowDialogRunnable(this, builder));
		}
	}

	/*************************************************
	 * 函数功能：向 callback Function输入参数content
	 *
	 * @param callback
	 *            原回调参数
	 * @param content
	 *            返回信息
	 ************************************************/
	protected void invokeCallback(LuaObject callback, String content) {
		// Non-function callbacks are skipped silently. The call requests zero results, and a
		// LuaException is only logged.
		if (callback.isFunction()) {
			try {
				callback.call(new Object[] { content }, 0);
			} catch (LuaException e) {
				CommonUtil2.logException(e);
			}
		}
	}

	// -------------------------- UtilityInterface 【接口区】 --------------------------

	@Override
	public String base64Decode(String base64String) {
		return Base642.decodeToString(base64String);
	}

	@Override
	public String base64Encode(String original) {
		// getBytes uses the platform default charset, and a null input throws
		// NullPointerException.
		return Base642.encodeToString(original.getBytes());
	}

	@Override
	public String escapeURI(String str) {
		return CommonUtil2.encodeUriComponent(str);
	}

	@Override
	public String unescapeURI(String str) {
		return CommonUtil2.decodeUriComponent(str);
	}

	@Override
	public int length(String str) {
		// Counts characters after trimming, so "  ab " gives 2; null gives -1.
		if (str != null) {
			str = str.trim();
			return str.length();
		}
		return -1;
	}

	@Override
	public String trim(String str) {
		return str != null ? str.trim() : null;
	}

	@Override
	public void passwordEncryption(LuaObject passwords, LuaObject modes, LuaObject callback) {
		String paramKey = "";
		String paramValue = "";
		ArrayList<String> keys = new ArrayList<String>(2);
		ArrayList<String> values = new ArrayList<String>(2);
		// Collects the password keys and values into two parallel lists, in table traversal order.
		passwords.push();
		HtmlElement.luaState.pushNil();
		while (HtmlElement.luaState.next(-2) != 0) {
			paramKey = "";
			paramValue = "";
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER) {
				Double dl = HtmlElement.luaState.toNumber(-2);
				paramKey = Double.toString(dl);
			} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING) {
				paramKey = HtmlElement.luaState.toString(-2);
			}
			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER) {
				Double dl = HtmlElement.luaState.toNumber(-1);
				paramValue = Double.toString(dl);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING) {
				paramValue = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE) {
			}

			values.add(paramValue);
			keys.add(paramKey);
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		paramKey = "";
		paramValue = "";
		ArrayList<String> modeString = new ArrayList<String>(2);
		ArrayList<String> modeNode = new ArrayList<String>(2);
		// Collects only the order of the mode values. They are matched to passwords by position,
		// not by key.
		modes.push();
		HtmlElement.luaState.pushNil();
		while (HtmlElement.luaState.next(-2) != 0) {
			paramKey = "";
			paramValue = "";
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER) {
				Double dl = HtmlElement.luaState.toNumber(-2);
				paramKey = Double.toString(dl);
			} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING) {
				paramKey = HtmlElement.luaState.toString(-2);
			}
			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER) {
				Double dl = HtmlElement.luaState.toNumber(-1);
				paramValue = Double.toString(dl);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING) {
				paramValue = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE) {
			}

			modeNode.add(paramValue);
			modeString.add(paramKey);
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		List<String> resultList = new ArrayList<String>(keys.size());
		int size = keys.size();
		// Clears the shared static key and IV before decoding.
		HtmlElement.sessionKey = null;
		HtmlElement.sessionIv = null;
		Exception exp = null;
		try {
			// The i-th password is decoded with the i-th mode. If modes has fewer entries than
			// passwords, get(i) throws IndexOutOfBoundsException, which goes to the error path
			// below.
			for (int i = 0; i < size; i++) {
				String content = HtmlElement.decodeByMode(modeNode.get(i), values.get(i), null);
				resultList.add(content);
			}

			/********* callback 返回值压入队列 **********/
			HtmlElement.luaState.newTable();
			// The new table is referenced as a LuaObject and popped, then pushed again to be
			// filled. setTable(-3) stores the key at -2 and the value at -1 into the table at -3.
			LuaObject param = HtmlElement.luaState.getLuaObject(-1);
			HtmlElement.luaState.pop(1);
			param.push();
			for (int i = 0; i < size; i++) {
				HtmlElement.luaState.pushObjectValue(keys.get(i));
				HtmlElement.luaState.pushObjectValue(resultList.get(i));
				HtmlElement.luaState.setTable(-3);
			}
			HtmlElement.luaState.pop(1);
			// The callback receives one table that maps each original password key to its decoded
			// string.
			callback.call(new Object[] { param }, 0);
		} catch (Exception e) {
			exp = e;
			ProgressTask.dismissDialogs(AppConstants.mainActivity);
			CommonUtil2.logException(e);
			// A LuaException comes from Lua itself, such as the callback, and is only logged.
			// Other failures call the callback with a table {id="1910", content=message} followed
			// by nil.
			if (!(e instanceof LuaException)) {
				try {
					HtmlElement.luaState.newTable();
					LuaObject param = HtmlElement.luaState.getLuaObject(-1);
					HtmlElement.luaState.pop(1);
					param.push();
					HtmlElement.luaState.pushObjectValue("id");
					HtmlElement.luaState.pushObjectValue("1910");
					HtmlElement.luaState.setTable(-3);
					HtmlElement.luaState.pushObjectValue("content");
					HtmlElement.luaState.pushObjectValue(exp.getMessage());
					HtmlElement.luaState.setTable(-3);
					HtmlElement.luaState.pop(1);
					callback.call(new Object[] { param, null });
				} catch (LuaException e1) {
					CommonUtil2.logException(e1);
				}
			}
		}
	}

	@Override
	public void post(String path, String param, Object callback, boolean synchronous) {
		// The request runs as a PostRequestTask shown through AppState's session.
		AppState.getInstance().session.show(AppConstants.mainActivity, null, 0, 0, 0,
				new PostRequestTask(this, 0, path, param, callback));
	}

	@Override
	public void tls(LuaObject newUrl, Object param) {
		// The handshake runs as a DatabaseLoadTask shown through the layout factory's session.
		EMPView.layoutFactory.session.show(AppConstants.mainActivity, null, 0, 0, 0, new DatabaseLoadTask(
				this, 0, newUrl, param));
	}

}
