/*
 * Declares a synchronous post that returns its result, an asynchronous post that takes a listener,
 * an abort taking a Lua value, and a typed listener setter.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     HTTPInterface
 * @Description:   HTTP请求接口
 *
 */
public interface HTTPInterface {
    Object postSyn(Object actURL, Object strParams, Object encode);

    Object postAsyn(Object actURL, Object strParams, Object param, Object param1, Object listener);

    void abort(LuaObject form);

    void setListener(Object listener, Object type);
}
