/*
 * Declares element lookup by name, tag name or a Lua property table, plus indexed access and a
 * size, so results can be walked by index.
 */
package com.zalnolia.d.l;

import com.zalnolia.lua.LuaDocumentModule;

import org.keplerproject.luajava.LuaObject;

/**
 *
 * @ClassName:     DocumentInterface
 * @Description:   文档接口
 *
 */
public interface DocumentInterface {
    LuaDocumentModule getElementsByName(String name);

    LuaDocumentModule getElementsByTagName(String name);

    Object getElementsByProperty(LuaObject hash);

    Object getElementAt(int index);

    int getArraySize();
}
