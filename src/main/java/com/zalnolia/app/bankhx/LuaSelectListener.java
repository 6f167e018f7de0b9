/*
 * Passes the tapped entry of a list dialog to LuaHxBridge.pickCallback, building the argument
 * table on the shared HtmlElement.luaState stack. options must hold at least one element and which
 * must be a valid index into items, since neither case is caught. A LuaException is printed and
 * the method still goes on to the dialog step.
 */
package com.zalnolia.app.bankhx;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

import com.zalnolia.lua.LuaHxBridge;
import com.zalnolia.tools.widget.HtmlElement;

class LuaSelectListener implements DialogInterface.OnClickListener {
	final EMPView view;
	private final AlertDialog.Builder builder;
	private final String[] items;
	private final ArrayList options;

	LuaSelectListener(com.zalnolia.app.bankhx.EMPView view, String[] items,
			ArrayList opts, AlertDialog.Builder builder) {
		this.view = view;
		this.builder = builder;
		this.items = items;
		this.options = opts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String item = items[which].trim();

		try {
			// build a Lua table {options[0], selected item} for the callback
			HtmlElement.luaState.newTable();
			LuaObject Obj = HtmlElement.luaState.getLuaObject(-1);

			HtmlElement.luaState.pushNumber(1);
			HtmlElement.luaState.pushObjectValue(options.get(0));
			// With the key at -2 and the value at -1, the table sits at -3; setTable stores t[1]
			// and pops both, so the table is back on top for the second pair.
			HtmlElement.luaState.setTable(-3);

			HtmlElement.luaState.pushNumber(2);
			HtmlElement.luaState.pushObjectValue(item);
			HtmlElement.luaState.setTable(-3);

			HtmlElement.luaState.pop(1);

			LuaHxBridge.pickCallback.call(new Object[] { Obj });
		} catch (LuaException e) {
			e.printStackTrace();
		}

		AlertDialog dlg = builder.create();
		dlg.dismiss();
	}
}
