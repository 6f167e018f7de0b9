/*
 * Declares calls that mostly report their results as String, including an open and close
 * connection pair, operations taking PIN strings and two operations on byte arrays. One variant
 * taking three Lua values returns raw bytes instead, and the two post calls return untyped
 * Objects.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     SdInterface
 * @Description:  sd接口类
 *
 */
public interface SdInterface {
    String openConnect();

    String getDeviceId();

    String verifyPin(String pin);

    String unblockPin(String puc, String newPin);

    String getChallengeNum();

    String macCaculate(byte[] str);

    String decription(byte[] str);

    String closeConnect();

    String changeCardSwitch();

    String writeKey(String type);

    String changeP(String oldPin, String newPin, String cfPin);

    String upMessageEncrypt(String str);

    byte[] upMessageEncription(LuaObject iv, LuaObject str, LuaObject algType);

    String pinEncryption(String random);

    Object hxPostSyn(Object url, Object param, LuaObject tags, LuaObject values, LuaObject key);

    Object hxPostAsyn(LuaObject url, Object valueType, LuaObject name, LuaObject handler, LuaObject tags, Object values);
}
