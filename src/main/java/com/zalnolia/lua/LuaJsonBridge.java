/*
 * Converts between JSON text and Lua tables for page scripts through a Lua table json whose two
 * methods forward to this object via the name luajson. objectFromJSON parses with Gson's
 * JsonParser and builds nested tables, with buildLuaTable and pushJsonValue calling each other.
 * jsonFromObject walks a table with fillFromLua into TreeMap and ArrayList nodes and lets Gson
 * write them. All work goes through the shared HtmlElement.luaState stack; buildLuaTable and
 * fillFromLua each end at the stack depth they started with.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.JsonInterface;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaJsonBridge extends LuaBinding implements JsonInterface{
	/**
	 * Holds the last table given to jsonFromObject across calls, so a call with a non-LuaObject
	 * argument converts that earlier table again.
	 */
	private LuaObject luaTable = null;
	public LuaJsonBridge()
	{
		super("luajson");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String scriptText="";
		scriptText+="json = {}; ";
		scriptText+="function json:objectFromJSON(json) local a1 = luajson:objectFromJSON(json) return a1; end;";
		
		scriptText+="function json:jsonFromObject(object) local a1 = luajson:jsonFromObject(object) return a1; end;";
		HtmlElement.luaState.LdoString(scriptText);
	};
	
////////////////private method/////////////////////////
	// 遍历comlex_json
	// An object becomes a table of its members, an array a table indexed from 1; JSON null
	// leaves its key unset.
	private LuaObject buildLuaTable(JsonElement currentObj) throws LuaException {
		HtmlElement.luaState.newTable();
		// The reference is taken before filling and stays usable after the pop below, because the
		// LuaObject keeps its own reference to the table.
		LuaObject retLuaObj = HtmlElement.luaState.getLuaObject(-1);
		if (currentObj.isJsonArray()) {
			int index = 1;
			for (JsonElement element : (JsonArray) currentObj) {
				// Lua sequences start at 1, e.g. [true,"a"] becomes {[1]=true, [2]="a"}.
				HtmlElement.luaState.pushObjectValue(index++);
				pushJsonValue(element);
				// setTable consumes the key and value pushed above it, leaving the new table on
				// top for the next pair.
				HtmlElement.luaState.setTable(-3);
			}
		} else if (currentObj.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : currentObj.getAsJsonObject().entrySet()) {
				HtmlElement.luaState.pushObjectValue(entry.getKey());
				pushJsonValue(entry.getValue());
				HtmlElement.luaState.setTable(-3);
			}
		}
		HtmlElement.luaState.pop(1);
		return retLuaObj;
	}

	private void pushJsonValue(JsonElement value) throws LuaException {
		if (value.isJsonPrimitive()) {
			JsonPrimitive primitive = (JsonPrimitive) value;
			if (primitive.isBoolean()) {
				HtmlElement.luaState.pushObjectValue(primitive.getAsBoolean());
			} else if (primitive.isString()) {
				HtmlElement.luaState.pushObjectValue(primitive.getAsString());
			} else {
				// Integers and fractions alike go through getAsNumber.
				HtmlElement.luaState.pushObjectValue(primitive.getAsNumber());
			}
		} else if (value.isJsonNull()) {
			HtmlElement.luaState.pushNil();
		} else {
			// Nested arrays and objects recurse into their own table, which is then pushed as the
			// value.
			HtmlElement.luaState.pushObjectValue(buildLuaTable(value));
		}
	}

	// A table with a length is written as an array of its values, any other as an object with
	// its keys in sorted order; whole numbers are written without a fraction.
	@SuppressWarnings("unchecked")
	private Object fillFromLua(LuaObject luaTable) throws LuaException {
		luaTable.push();
		// Mixed tables count as arrays, so {1, 2, x=3} yields three values in the order next
		// returns them, with the key x dropped; an empty table has length 0 and becomes {}.
		boolean array = HtmlElement.luaState.objLen(-1) > 0;//数组
		Object node = array ? new ArrayList() : new TreeMap();
		HtmlElement.luaState.pushNil();
		while (HtmlElement.luaState.next(-2) != 0) {
			Object value = HtmlElement.luaState.toJavaObject(-1);
			if (value instanceof LuaObject && ((LuaObject) value).isTable()) {
				value = fillFromLua((LuaObject) value);
			} else if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
				value = ((Double) value).longValue();
			}
			if (array) {
				((ArrayList) node).add(value);
			} else {
				// The key is copied before toString so that a numeric key next still needs is not
				// converted in place.
				HtmlElement.luaState.pushValue(-2);
				((TreeMap) node).put(HtmlElement.luaState.toString(-1), value);
				HtmlElement.luaState.pop(1);
			}
			// Pops the value and keeps the key for the next step.
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		return node;
	}
	
/////////////////interface method////////////////////////////////	
	//lua table to json text
	@Override
	public Object jsonFromObject(Object object) {
		if(object instanceof LuaObject)
		{
			this.luaTable=(LuaObject)object;
		}
		try {
			Gson gson=new Gson();
			return (gson.toJson(this.fillFromLua(this.luaTable)));
		} catch (LuaException e) {
			CommonUtil2.logException(e);
			return null;
		}
	};
	
	
	
	//json text to lua table
	@Override
	public Object objectFromJSON(Object json) {
		Object result;
		// A null argument returns an empty string, and a non-string argument is parsed as empty
		// text, which gives no table. A top-level primitive such as 42 also returns null, as does
		// any parse or Lua error.
		if(json == null)
		{
			result = "";
		}else
		{
			String jsonStr = json instanceof String ? (String)json : "";
			JsonParser parser = new JsonParser();
			try {
				JsonElement element = parser.parse(jsonStr); 
				result = element.isJsonArray() || element.isJsonObject() ? buildLuaTable(element) : null;
			} catch (LuaException e) {
				CommonUtil2.logException(e);
				result = null;
			} catch (JsonParseException e) {
				CommonUtil2.logException(e);
				result = null;
			}
		}
		return result;
	}
}
