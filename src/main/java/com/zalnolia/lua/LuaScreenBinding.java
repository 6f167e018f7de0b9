/*
 * Gives Lua scripts a screen table for size, density and redraw. The constructor collects Lua
 * garbage, then loads wrappers that forward to the global luascreen. width and height return the
 * static body sizes kept in HtmlElement. dpi builds fresh DisplayMetrics from the main activity's
 * default display on every call.
 */
package com.zalnolia.lua;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.ScreenInterface;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaState;

public class LuaScreenBinding extends LuaBinding implements ScreenInterface {

	public LuaScreenBinding() {
		super("luascreen");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		HtmlElement.luaState.LdoString("screen = {}; ".concat("function screen:reflash() luascreen:reflash(); end;")
				.concat("function screen:width() local width = luascreen:width(); return width; end;")
				.concat("function screen:height() local height = luascreen:height(); return height; end;")
				.concat("function screen:dpi() local dpi = luascreen:dpi(); return dpi; end;"));
	}

	@Override
	public int dpi() {
		DisplayMetrics disp = new DisplayMetrics();
		Activity activity = AppConstants.mainActivity;
		activity.getWindowManager().getDefaultDisplay().getMetrics(disp);
		return disp.densityDpi;
	}

	@Override
	public int height() {
		return HtmlElement.bodyHeight;
	}

	@Override
	public void reflash() {
		// invalidate may only run on the UI thread, so calls from other threads use
		// postInvalidate, which queues the redraw there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			AppConstants.mainActivity.getWindow().getDecorView().invalidate();
		} else {
			AppConstants.mainActivity.getWindow().getDecorView().postInvalidate();
		}
	}

	@Override
	public int width() {
		return HtmlElement.bodyWidth;
	}

}
