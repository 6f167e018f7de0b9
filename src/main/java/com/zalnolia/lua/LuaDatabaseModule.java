/*
 * Gives Lua scripts a global database table forwarding to luadatabase. The key-value calls all use
 * one DataBufferHelper shared across instances and opened on "database.sql" by the first
 * constructor; open instead returns a separate helper for any file, and only close and exec accept
 * such handles.
 */
package com.zalnolia.lua;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.DatabaseInterface;
import com.zalnolia.tools.storage.DataBufferHelper;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaDatabaseModule extends LuaBinding implements DatabaseInterface {
    /**
     * Static, so every instance reads and writes the same store; null only before the first
     * construction.
     */
    private static DataBufferHelper db = null;

	public LuaDatabaseModule() {
		super("luadatabase");

        if (db == null) {
            db = new DataBufferHelper(AppConstants.mainActivity, "database.sql", null, 1);
        }

		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String newAudio = "database = {};";
		
		newAudio += "function database:open(name) local a1 = luadatabase:open(name); return a1; end;";
		newAudio += "function database:close(database) luadatabase:close(database); end;";
		newAudio += "function database:exec(database, sql) luadatabase:exec(database, sql); end;";
		newAudio += "function database:addData(key, value) luadatabase:addData(key, value); end;";
		newAudio += "function database:insertData(key, value) luadatabase:insertData(key, value); end;";
		newAudio += "function database:updateData(key, value) luadatabase:updateData(key, value); end;";
		newAudio += "function database:getData(key) local a1 = luadatabase:getData(key); return a1; end;";
		newAudio += "function database:deleteData(key) local a1 = luadatabase:deleteData(key); return a1; end;";
		
		HtmlElement.luaState.LdoString(newAudio);

	}

	@Override
	public void addData(String key, String value) {
        // Works as an upsert: an existing value for the key is updated, otherwise a new record is
        // inserted; a null key does nothing.
        if (db!=null && key!=null) {
            String v  = getData(key);
            if (v!=null) {
                updateData(key, value);
            } else {
                db.insertRecord(key, value);
            }
        }
	}

	@Override
	public void close(Object db) {

        // Anything other than a helper is ignored.
        if (db instanceof DataBufferHelper) {
            DataBufferHelper helper = (DataBufferHelper)db;
            helper.close();
        }
	}

	@Override
	public boolean deleteData(String key) {
		return db!=null ? db.deleteValue(key) : false;
	}

	@Override
	public LuaObject exec(Object db, String sql) {

        // Runs the SQL on the handle's writable database; a null statement or a handle of another
        // type does nothing, and the result is always null.
        if (sql != null && db instanceof DataBufferHelper) {
            DataBufferHelper helper = (DataBufferHelper)db;
            helper.execSql(helper.getWritableDatabase(), sql);
        }
        return null;
	}

	@Override
	public String getData(String key) {
		return db!=null ? db.queryValue(key) : null;
	}

	@Override
	public void insertData(String key, String value) {
        if (db!=null)
		    db.insertValue(key, value);
	}

	@Override
	public Object open(String filename) {
			// Each call makes a new helper, even for a file name opened before.
			return new DataBufferHelper(AppConstants.mainActivity, filename, null, 1);
	}

	@Override
	public void updateData(String key, String value) {
        if (db!=null)
		    db.updateValue(key, value);
	}

}
