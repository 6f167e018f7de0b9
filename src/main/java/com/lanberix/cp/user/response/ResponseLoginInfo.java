/*
 * Holds three status code strings in public static fields that are not final.
 */
package com.lanberix.cp.user.response;

public class ResponseLoginInfo {
    public static String codeSuccess = "0000";
    public static String codeFailure = "0001";
    public static String codePending = "0002";
}
