/*
 * Declares alert variants that differ in which of message, title, button text and callback they
 * take, plus open, close, show and hide calls and a key listener.
 */
package com.zalnolia.d.l;

import org.keplerproject.luajava.LuaObject;
import org.xml.sax.SAXException;

/**
 *
 * @ClassName:     WindowInterface
 * @Description:  窗口操作接口类
 *
 */
public interface WindowInterface {
    void alert1(Object msg);

    void alert2(Object msg, Object title, Object callback);

    void alert3(Object msg, Object buttonText, Object callback, Object title);

    void open(String url);

    void close();

    /**
     * Declares the checked SAXException, so every caller must catch or rethrow it.
     */
    void showContent(Object content, int position, Object context) throws SAXException;

    void showControl(Object control, int x, Object animType);

    void show(Object animType);

    void hide(Object control, Object animType);

    void closeKeyboard();

    void setPhysicalkeyListener(String flag, LuaObject callback);
}
