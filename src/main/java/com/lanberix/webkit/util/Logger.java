/*
 * No-op logging hook; callers still build their message before it is discarded.
 */
package com.lanberix.webkit.util;

public class Logger
{
    /**
     * 日志输出已关闭，不做任何处理
     */
    public static void log(String msg)
    {
    }
}
