/*
 * Builds a fresh Lua state, stores it in HtmlElement.luaState, opens the standard libraries and
 * constructs each script binding, whose constructors define their Lua tables in that state. The
 * replaced state is kept in previousLuaState and closed when the next runtime is built, so one
 * older state stays open. runScripts executes a stack of script strings in order and records them
 * in HtmlElement.pendingStack.
 */
package com.zalnolia.lua;

import android.os.Looper;

import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.Stack;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaRuntime {
	public static LuaState previousLuaState;
	public LuaAccelerometerBridge scriptLoader;
	public LuaRuntime() {
		// A thread without a Looper gets one for bindings that need one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// Closes the state kept from the runtime before last, then keeps the current one as the
		// new previous state.
		if (previousLuaState != null){
			previousLuaState.close();
			previousLuaState = null;
		}
		if (HtmlElement.luaState != null) {
			previousLuaState = HtmlElement.luaState;
		}
		// Must be assigned before the bindings below, since each binding's constructor uses
		// HtmlElement.luaState.
		HtmlElement.luaState = LuaStateFactory.newLuaState();
		HtmlElement.luaState.openLibs();
		scriptLoader = new LuaAccelerometerBridge();
		new LuaDocumentModule();
		new LuaWindowBridge();
		new LuaScreenBinding();
		dataStore = new LuaDatabaseModule();
		new LuaUtility();
		new LuaLocationBridge();
		new LuaHistoryBridge();
		new LuaHttpBridge();
		new LuaAudioModule();
		new LuaTimer();
		new LuaSystem();
		new LuaFileBridge();
		new LuaJsonBridge();
		new LuaVideo();
		new LuaAnimationModule();
		new LuaTransition();
		new LuaPrintBinding();
		new LuaGestureBridge();
		new LuaHxBridge();
		new LuaSecurityBinding();
		new LuaMapBinding();
	}
	@SuppressWarnings("unchecked")
	public static void runScripts(Stack scriptVctr){
		if (scriptVctr == null || scriptVctr.size()<=0) {
			return;
		}
		if (HtmlElement.pendingStack == null) {
			HtmlElement.pendingStack = new Stack<String>();
		}
		// Cleared on each call, so pendingStack lists only this call's scripts, failed ones
		// included.
		HtmlElement.pendingStack.removeAllElements();
		int size = scriptVctr.size();
		String pendingScript = null;
		int returnValue = 0;
		for (int i = 0; i < size; i++) {
			pendingScript = scriptVctr.get(i).toString();
			returnValue = HtmlElement.luaState.LdoString(pendingScript);
			HtmlElement.pendingStack.add(pendingScript);
			// A nonzero result means loading or running failed; the message Lua left on top of the
			// stack is logged, and the loop goes on with the next script.
			if (returnValue > 0) {
				CommonUtil2.debugLogLong("Lua Text has some errors:");
				CommonUtil2.debugLogLong(HtmlElement.luaState.LcheckString(-1));
			}
		}
	}
	/**
	 * This null initializer runs before the constructor body, so the module assigned there is
	 * kept.
	 */
	private LuaDatabaseModule dataStore = null;
	public void clearLoadingFlag() {
		// An is_loading entry is set to "false" only if it already exists; an absent key is not
		// created.
		Object isLoading = dataStore.getData("is_loading");
		if (isLoading != null) {
			dataStore.updateData("is_loading", "false");
		}
	}
}
