/*
 * Declares ten unrelated operations whose arguments are mostly Lua values or ids; the two open
 * calls take their id as an int and as a String respectively.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     HxInterface
 * @Description:   Life接口类
 *
 */
public interface HxInterface {
    void hidehxlife();

    void showhxlife();

    void gotoLife();

    void setUserLogInfo(LuaObject info);

    LuaObject getHxlifeFavoriteApp();

    void closeloginpage();

    void openHxLife(int modelId);

    void openHxlifeFav(String moduleId);

    String macAddress();

    void getPhoneNumber(Object id);
}
