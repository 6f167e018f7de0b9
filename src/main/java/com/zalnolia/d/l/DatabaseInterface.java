/*
 * Declares two styles of storage: handle-based calls that open a database, run SQL returning a Lua
 * value and close it, and string calls keyed by name.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     DatabaseInterface
 * @Description:   SQL操作类
 *
 */
public interface DatabaseInterface {
    Object open(String dbName);

    void close(Object db);

    LuaObject exec(Object db, String sql);

    boolean deleteData(String dbName);

    void insertData(String key, String value);

    void addData(String key, String value);

    void updateData(String key, String value);

    String getData(String key);
}
