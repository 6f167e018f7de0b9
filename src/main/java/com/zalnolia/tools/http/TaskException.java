/*
 * Checked exception that carries only a message string for task failures.
 */
package com.zalnolia.tools.http;

public final class TaskException extends Exception {
	
	public TaskException(String msg) {
		super(msg);
	}
}
