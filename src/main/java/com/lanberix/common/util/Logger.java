/*
 * Every Logger.log call in the app reaches an empty method, so only the cost of building the
 * message string remains.
 */
package com.lanberix.common.util;

public class Logger
{
    //~ Methods ----------------------------------------------------------------

    /**
     * 日志输出已关闭，不做任何处理
     */
    public static void log(String msg)
    {
    }
}
