package com.zalnolia.lua;

import com.zalnolia.d.l.JsonInterface;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * Binds as "luajson" and exposes json:objectFromJSON and json:jsonFromObject to scripts.
 */
public class LuaJsonBridge extends LuaBinding implements JsonInterface{
	private LuaObject luaTable = null;
	private TreeMap rootMap = null;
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
	private Object currentNode;
	/**
	 * Follows the last entry (greatest key in a map, highest index in a list) down through nested
	 * containers; the result is kept in the field currentNode. An empty map makes lastKey throw
	 * NoSuchElementException, and an empty list makes get throw.
	 */
	private Object descendLast(Object currentMap)
	{
		if(currentMap instanceof TreeMap)
		{
			Object tempMap = ((TreeMap)currentMap).get(((TreeMap)currentMap).lastKey());
			if(tempMap instanceof TreeMap)
			{
				currentNode = tempMap;
				this.descendLast(tempMap);
			}
			else if(tempMap instanceof ArrayList)
			{
				currentNode = tempMap;
				this.descendLast(tempMap);
			}
			else
			{
				return currentNode;
			}
		}
		else if(currentMap instanceof ArrayList)
		{
			Object tempMap = ((ArrayList)currentMap).get(((ArrayList)currentMap).size()-1);
			currentNode = tempMap;
			this.descendLast(tempMap);
		}
		return currentNode;
	}
	
	/**
	 * Returns the container it was given, not the new map.
	 */
	@SuppressWarnings("unchecked")
	private Object putNested(Object currentMap,Object value,Object key)
	{
		TreeMap newMap = new TreeMap();
		if(currentMap instanceof TreeMap)
		{
			((TreeMap)currentMap).put(key, newMap);
		}
		else if(currentMap instanceof ArrayList)
		{
			newMap.put(currentMap, key);
			((ArrayList)currentMap).add(newMap);
		}
		return currentMap;
	}

	// 遍历comlex_json
	@SuppressWarnings("unchecked")
	private LuaObject buildLuaTable(Object objLuaObj, JsonElement currentObj, boolean caseJSONObject) {
		LuaObject retLuaObj = null;
		try {
			if (currentObj.isJsonArray()) {
				// The new table is referenced and popped right away, so the Lua stack is not left
				// holding it.
				HtmlElement.luaState.newTable();
				LuaObject firstObj = HtmlElement.luaState.getLuaObject(-1);
				HtmlElement.luaState.pop(1);
				if (objLuaObj != null) {
					retLuaObj = (LuaObject) objLuaObj;
				} else {
					retLuaObj = firstObj;
				}
				if (objLuaObj != null) {
					retLuaObj.push();
					HtmlElement.luaState.pushString("");
					HtmlElement.luaState.pushObjectValue(firstObj);
					HtmlElement.luaState.setTable(-3);
					HtmlElement.luaState.pop(1);
				}
				JsonArray array = ((JsonArray) currentObj);
				for (JsonElement element : array) {
					firstObj = buildLuaTable(firstObj, element, false);
				}
			} else if (currentObj.isJsonObject()) {
				if (!caseJSONObject) {
					HtmlElement.luaState.newTable();
					retLuaObj = HtmlElement.luaState.getLuaObject(-1);
					HtmlElement.luaState.pop(1);
				} else {
					retLuaObj = (LuaObject) objLuaObj;
				}
				retLuaObj.push();
				JsonObject complexobj = currentObj.getAsJsonObject();
				// For each entry the key is pushed and then the value, so setTable(-3) stores it
				// into retLuaObj.
				for (Map.Entry entry : complexobj.entrySet()) {
					String key = (String) entry.getKey();
					HtmlElement.luaState.pushObjectValue(key);
					JsonElement value = (JsonElement) entry.getValue();
					if (value.isJsonPrimitive()) {
						JsonPrimitive primitive = (JsonPrimitive) value;
						if (primitive.isBoolean()) {
							boolean booleanValue = primitive.getAsBoolean();
							HtmlElement.luaState.pushObjectValue(booleanValue);
						} else if (primitive.isString()) {
							String pString = primitive.getAsString();
							HtmlElement.luaState.pushObjectValue(pString);
						} else if (primitive.isNumber()) {
							Number pLong = primitive.getAsNumber();
							HtmlElement.luaState.pushObjectValue(pLong);
						}
						HtmlElement.luaState.setTable(-3);
					} else if (value.isJsonObject()) {
						JsonObject complexChildObj = value.getAsJsonObject();
						HtmlElement.luaState.newTable();
						LuaObject firstObj = HtmlElement.luaState.getLuaObject(-1);
						HtmlElement.luaState.pop(1);
						HtmlElement.luaState.pushObjectValue(firstObj);
						// The child table is linked into its parent before it is filled; it is
						// filled through the same reference, so the parent sees the entries.
						HtmlElement.luaState.setTable(-3);
						buildLuaTable(firstObj, complexChildObj, true);
					} else if (value.isJsonArray()) {
						HtmlElement.luaState.newTable();
						LuaObject firstObj = HtmlElement.luaState.getLuaObject(-1);
						HtmlElement.luaState.pop(1);
						HtmlElement.luaState.pushObjectValue(firstObj);
						HtmlElement.luaState.setTable(-3);
						JsonArray array = ((JsonArray) value);
						for (JsonElement element : array) {
							firstObj = buildLuaTable(firstObj, element, false);
						}
					}
				}
			}
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
		return retLuaObj;
	}

	
	@SuppressWarnings("unchecked")
	private void fillFromLua(LuaObject luaTable)
	{
		// This local shadows the field of the same name. New entries go under the deepest last
		// container, or under rootMap while it is empty.
		Object currentNode=null;
		if(rootMap.size()!=0)
		{
			currentNode = this.descendLast(rootMap);
		}else
		{
			currentNode = rootMap;
		}
		try {
			// A value on top of the Lua stack with positive length is handled as an array; all
			// others as key/value tables.
			if(HtmlElement.luaState.objLen(-1) > 0)//数组
			{
				String luaTableName = luaTable.toString();
				HtmlElement.luaState.getGlobal(luaTableName);
				HtmlElement.luaState.getTop();

				HtmlElement.luaState.pushNil();
				while(HtmlElement.luaState.next(2)!=0)
				{
					try {
						Object javaObject = HtmlElement.luaState.toJavaObject(-1);
						if(((LuaObject)javaObject).isTable())
						{
							TreeMap newMap = new TreeMap();
							((ArrayList)currentNode).add(newMap);
							HtmlElement.luaState.pop(1);
							this.fillFromLua((LuaObject)javaObject);
						}else
						{
							((ArrayList)currentNode).add((LuaObject)javaObject);
							HtmlElement.luaState.pop(1);
						}
					} catch (LuaException e) {
						CommonUtil2.logException(e);
					}
				}
			}else//普通表
			{
				HtmlElement.luaState.pushObjectValue(luaTable);
				HtmlElement.luaState.pushNil();
				while(HtmlElement.luaState.next(-2)!=0)
				{
					String key = HtmlElement.luaState.toString(-2);
					String value = HtmlElement.luaState.toString(-1);
					if((Object)value instanceof LuaObject && ((LuaObject)(Object)value).isTable())
					{
						this.putNested(currentNode, key, value);//建一张新表
						HtmlElement.luaState.pop(1);
						this.fillFromLua((LuaObject)(Object)value);
					}else
					{
						this.putValue(currentNode, key, value);//填充表
						HtmlElement.luaState.pop(1);
					}
				}
			}
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Object putValue(Object currentMap,Object key,Object value)
	{
		if(currentMap instanceof TreeMap)
		{
			((TreeMap)currentMap).put(key, value);
		}
		else if(currentMap instanceof ArrayList)
		{
			TreeMap treeMap = new TreeMap();
			treeMap.put(key, value);
			((ArrayList)currentMap).add(treeMap);
		}
		return currentMap;
	}
	
/////////////////interface method////////////////////////////////	
	//lua table to json text
	@Override
	public Object jsonFromObject(Object object) {
		if(object instanceof LuaObject)
		{
			// A non-LuaObject argument reuses the table from the previous call.
			this.luaTable=(LuaObject)object;
		}
		// Reset on every call, so only this table is included; being a TreeMap, its keys are kept
		// in sorted order.
		rootMap = new TreeMap();
		this.fillFromLua(this.luaTable);
		Gson gson=new Gson();
		return (gson.toJson(rootMap));
	};
	
	
	
	//json text to lua table
	@Override
	public Object objectFromJSON(Object json) {
		Object result;
		// Null input returns an empty string rather than a table; a non-String input is parsed as
		// empty text.
		if(json == null)
		{
			result = "";
		}else
		{
			String jsonStr = json instanceof String ? (String)json : "";
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(jsonStr); 
			result = buildLuaTable(null,element,false);
		}
		return result;
	}
}
