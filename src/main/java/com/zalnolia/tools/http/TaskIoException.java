/*
 * IOException subtype that carries only a detail message for task I/O errors.
 */
package com.zalnolia.tools.http;

import java.io.IOException;

public final class TaskIoException extends IOException  {

	public TaskIoException(String detailMessage) {
        super(detailMessage);
    }
}
