/*
 * Gives page scripts a Lua table location with reload and replace. reload only asks the main
 * window's decor view to redraw. replace parses new page markup with PageParser and then, on the
 * UI thread, ContentViewUpdater makes the focused node's view the activity content.
 */
package com.zalnolia.lua;

import android.util.Xml;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.d.l.LocationInterface;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;
import com.zalnolia.tools.util.CommonUtil2;

import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

public class LuaLocationBridge extends LuaBinding implements LocationInterface {
	public LuaLocationBridge() {
		super("lualocation");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String scriptText = "";
		scriptText+="location = {}; ";
		// Scripts reach reload with or without an argument; both Java overloads only post a
		// redraw. In a method arg holds the arguments after self.
		scriptText+="function  location:reload(...) if arg.n == 0 then    lualocation:reload();"+
					"elseif arg.n == 1 then lualocation:reload(arg[1]);  end;  end;";
		scriptText+="function location:replace(content) lualocation:replace(content); end;";
		HtmlElement.luaState.LdoString(scriptText);
	}

	// //////////////interface methods/////////////////
	@Override
	public void reload() {
		// postInvalidate may be called from any thread, so scripts need not run on the UI thread.
		AppConstants.mainActivity.getWindow().getDecorView().postInvalidate();
	}

	@Override
	public final void reload(Object clearVars){
		if (clearVars == null) {
			AppConstants.mainActivity.getWindow().getDecorView().postInvalidate();
		} else {
			if (clearVars instanceof Boolean) {
				((Boolean) clearVars).booleanValue();
			}
			AppConstants.mainActivity.getWindow().getDecorView().postInvalidate();
		}
	}

	@Override
	public final void replace(String content) {
		// Any occurrence of "body", even in text or an attribute, treats the markup as a full
		// page: the screen height is reset and parser mode 0 is used.
		if (content.contains("body")) {
			EMPView.initScreenHeight();
		}
		content = CommonUtil2.decodeHtmlEntities(content);
		content = CommonUtil2.replaceAmpersand(content, true);
		// 0: content with body, 1: content without body
		PageParser parser = content.contains("body") ?
			new PageParser(AppConstants.mainActivity, 0) :
			new PageParser( AppConstants.mainActivity, 1);
		try {
			CommonUtil2.debugLogLong("replace--->" + content);
			Xml.parse(content.trim(), parser);
			// The view switch runs only after a successful parse; on a SAXException the error is
			// logged and the screen keeps its old content.
			AppConstants.mainActivity.runOnUiThread(new ContentViewUpdater(this));
		} catch (SAXException e) {
			CommonUtil2.logException(e);
		}
	}
}
