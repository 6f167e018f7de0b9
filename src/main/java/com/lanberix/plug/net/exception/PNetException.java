package com.lanberix.plug.net.exception;

/**
 * A network failure of the plug.net classes: no connection, a timeout, or a reply other than 200.
 */
public class PNetException extends Exception {
	private static final long serialVersionUID = 1L;

	public PNetException(String message) {
		super(message);
	}

	public PNetException(String message, Throwable cause) {
		super(message, cause);
	}
}
