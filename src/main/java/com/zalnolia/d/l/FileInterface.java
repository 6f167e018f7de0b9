/*
 * Declares read, write, remove and existence checks on files named by untyped Object arguments.
 */
package com.zalnolia.d.l;

/**
 *
 * @ClassName:     FileInterface
 * @Description:   文件操作类
 *
 */
public interface FileInterface {
    Object read(Object name, Object isEnc);

    void write(Object fileName, Object o);

    void remove(Object name);

    boolean isExist(Object name);
}
