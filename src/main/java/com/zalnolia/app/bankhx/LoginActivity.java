/*
 * Shows a page parsed from the intent's "reply" extra on top of the main activity and restores
 * shared state when it closes. onCreate captures the current main activity, moves
 * HtmlElement.pendingStack into backStack (emptying the shared stack) and copies allElements
 * before parsing a new page over them. onDestroy puts back the parent reference and the saved
 * elements, redefines hx:showhxlife as an empty Lua function, runs the saved backStack scripts and
 * constructs a new LuaHxBridge.
 */
package com.zalnolia.app.bankhx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Window;

import com.zalnolia.lua.LuaHxBridge;
import com.zalnolia.lua.LuaRuntime;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.SAXException;

public class LoginActivity extends Activity {
	Activity parentActivity;
	public ArrayList savedViews;
	public Stack backStack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonUtil2.debugLogLong("执行了LoginActivity的onCreate()");
		super.onCreate(savedInstanceState);

		// Captured before this activity replaces the reference, so onDestroy and the back key can
		// return it.
		parentActivity = AppConstants.mainActivity;
		backStack = new Stack();
		int size = 0;
		if (HtmlElement.pendingStack != null) {
			size = HtmlElement.pendingStack.size();
		}
		for (int i = 0; i < size; i++) {
			Object obj = HtmlElement.pendingStack.get(i);
			backStack.add(obj);
		}
		if (HtmlElement.pendingStack != null) {
			HtmlElement.pendingStack.removeAllElements();
		}
		savedViews = new ArrayList();
		size = 0;
		if (HtmlElement.allElements != null) {
			size = HtmlElement.allElements.size();
		}
		for (int i = 0; i < size; i++) {
			Object obj = HtmlElement.allElements.get(i);
			savedViews.add(obj);
		}
		AppConstants.mainActivity = this;
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null and this line throws.
		String responseContent = bundle.getString("reply");
		PageParser pageParser = new PageParser(this, 0);
		responseContent = CommonUtil2.replaceAmpersand(responseContent, true);
		// A null reply skips parsing and leaves no content view.
		if (responseContent != null) {
			try {
				Xml.parse(responseContent, pageParser);
				if (ComponentNode.focused.getView() != null) {
					this.setContentView(ComponentNode.focused.getView());
				}
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		AppConstants.mainActivity = this.parentActivity;
		HtmlElement.allElements = null;
		// A fresh list is built, so anything still holding the page's list keeps the page's
		// elements.
		HtmlElement.allElements = new ArrayList(2);
		int size = savedViews.size();

		for (int i = 0; i < size; i++) {
			Object obj = savedViews.get(i);
			HtmlElement.allElements.add(obj);
		}

		savedViews.clear();
		savedViews = null;

		String closeCode = "function hx:showhxlife() end;";
		// Runs before the saved scripts, so they see the emptied function.
		HtmlElement.luaState.LdoString(closeCode);
		//执行关闭时的代码
		LuaRuntime.runScripts(this.backStack);
		
		new LuaHxBridge();
		
		backStack.removeAllElements();
		this.backStack = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// The back key hands the main-activity reference back to the parent activity.
			AppConstants.mainActivity = this.parentActivity;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		CommonUtil2.debugLogLong("执行了LoginActivity的onpause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		CommonUtil2.debugLogLong("执行了LoginActivity的onResume()");
		super.onResume();
	}
}
