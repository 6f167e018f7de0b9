/*
 * A BaseRequestCommon that adds a public version string, defaulting to 1.0.0.
 */
package com.lanberix.common.request;

public class LocalBaseRequestCommon extends BaseRequestCommon {

	public String version = "1.0.0";
}
