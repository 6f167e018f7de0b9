/*
 * Loads the native opensslHelper library once, when the class is first initialized.
 */
package com.lanberix.plug.encrypt;

public class Encrypt {
	static {
		System.loadLibrary("opensslHelper");
	}
}
