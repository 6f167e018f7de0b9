/*
 * IOException subtype that carries only a detail message for task I/O failures.
 */
package com.zalnolia.tools.http;

import java.io.IOException;

public final class TaskIoFailure extends IOException {

	public TaskIoFailure(String detailMessage) {
		super(detailMessage);
	}
}
