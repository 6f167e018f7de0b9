/*
 * Discards every message, so each Logger.log call has no effect.
 */
package cn.net.dradatro.contentpublish.util;

public class Logger {
	public static void log(String log) {
	}
}
