/*
 * Each new instance gets the same four codes, "1" to "4", set once by its constructor.
 */
package com.zalnolia.tools.widget.device;

/**
 * Holds four fixed option codes.
 */
public class SessionStore {

	/**
	 * These fields are final and package-private, so only classes in this package read them.
	 */
	final String codeOne;
	final String codeTwo;
	final String codeThree;
	final String codeFour;

	public SessionStore() {
		codeOne = "1";
		codeTwo = "2";
		codeThree = "3";
		codeFour = "4";
	}
	
}
