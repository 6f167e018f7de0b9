/*
 * Declares reloading, with or without an argument, and replacing by URI.
 */
package com.zalnolia.d.l;

/**
 *
 * @ClassName:     LocationInterface
 * @Description:   地址接口类
 *
 */
public interface LocationInterface {
    void reload();

    void reload(Object param);

    void replace(String uri);
}
