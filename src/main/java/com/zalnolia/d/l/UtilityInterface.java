/*
 * Declares string helpers for length, URI escaping, trimming and Base64 in both directions, plus
 * network calls with untyped callbacks; post picks synchronous or asynchronous behavior from its
 * flag.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;

public interface UtilityInterface {
    void tls(LuaObject context, Object callback);

    void post(String url, String body, Object callback, boolean isAsyn);

    int length(String text);

    String escapeURI(String text);

    String unescapeURI(String text);

    void passwordEncryption(LuaObject key, LuaObject password, LuaObject j);

    String trim(String str);

    String base64Encode(String str);

    String base64Decode(String str);
}
