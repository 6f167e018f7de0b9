/*
 * Resolves network settings by name from a static property table filled with defaults when the
 * class loads. A lookup tries the JVM system property, then the default table, then a system
 * property named by the default's .fallback entry, and finally expands {key} references. Typed
 * getters parse the result into ints, booleans or a host and port pair.
 */
package com.lanberix.plug.net;

import java.security.AccessControlException;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class Configuration {
	private static Properties properties;

	private static int randomInRange(int min, int max) {
		Random random = new Random();
		// Shifting right without sign clears the top bit, so the remainder is never negative; with
		// min 0 and max 2 the result is 0 or 1. max must be above zero, since zero throws
		// ArithmeticException.
		return (random.nextInt() >>> 1) % max + min;
	}

	public static String getPropertyWithDefault(final String name,
			final String def) {
		try {
			// The default table is read only when def is null, because System.getProperty returns
			// def whenever the property is unset.
			String value = System.getProperty(name, def);
			if (value == null) {
				value = properties.getProperty(name);
			}
			if (value == null) {
				final String fallbackName = properties.getProperty(name
						+ ".fallback");
				if (fallbackName != null) {
					value = System.getProperty(fallbackName);
				}
			}
			return resolveReferences(value);
		} catch (final java.security.AccessControlException ace) {
			// Reached when a security manager forbids reading system properties; def is then used
			// without consulting the table.
			return resolveReferences(def);
		}
	}
	
	static {
		loadDefaults();
	}

	static void loadDefaults() {
		properties = new Properties();
		properties.setProperty("plug.net.debug", "false");
		properties.setProperty("plug.net.httpURL.UPA", "");
		properties.setProperty("plug.net.httpURL.json", "https://mobile.bank.example/nms-mb3/psaction");
		properties.setProperty("plug.net.httpURL.xml", "https://mobile.bank.example/nms-mb3/mbs");
        properties.setProperty("plug.net.http.useSSL", "false");
        properties.setProperty("plug.net.http.connectionTimeout", "30");
        properties.setProperty("plug.net.http.readTimeout", "30");
        properties.setProperty("plug.net.http.retryCount", "1");
        properties.setProperty("plug.net.http.retryIntervalSecs", "1");
        properties.setProperty("plug.net.async.numThreads", "1");
        properties.setProperty("plug.net.socket.add", "[\"tcpapp1.payment.example:443\",\"tcpapp1.payment.example:443\"]");
		properties.setProperty("plug.net.httpURL.etc", "http://203.0.113.10:8080/gwj/entry");
	}
	
	public static String getJsonUrl() {
		return getProperty("plug.net.httpURL.json");
	}
	
	public static String getXmlUrl() {
		return getProperty("plug.net.httpURL.xml");
	}
	
	public static String getUpaUrl() {
		return getProperty("plug.net.httpURL.UPA");
	}
	
	public static boolean getBoolean(String key){
		// True only for the text true in any case; a missing value gives false.
		return Boolean.valueOf(getProperty(key));
	}

	public static int getInt(final String name) {
		// Returns -1 when the value is missing or not an integer, since Integer.parseInt throws
		// NumberFormatException for both.
		String value = getProperty(name);
		int retVal = -1;
		try {
			retVal = Integer.parseInt(value);
		} catch (final NumberFormatException nfe) {
		}
		return retVal;
	}

	public static String getProperty(String name) {
		return getPropertyWithDefault(name, null);
	}

	// Replaces a "{key}" reference with the value of that property, repeating until nothing changes
	private static String resolveReferences(String value) {
		if (value != null) {
			final int start = value.indexOf("{", 0);
			String result = value;
			if (-1 != start) {
				final int end = value.indexOf("}", start);
				// Only the first brace pair is expanded per pass, and an empty pair {} is left as
				// text; with a=x, "{a}/{a}" becomes "x/{a}" and then "x/x" on the recursive call.
				if (end > start + 1) {
					final String key = value.substring(start + 1, end);
					if (key.length() > 0) {
						result = value.substring(0, start) + getProperty(key)
								+ value.substring(end + 1);
					}
				}
			}
			if (!result.equals(value)) {
				value = resolveReferences(result);
			}
		}
		return value;
	}

	public static int getConnectionTimeout() {
		return getInt("plug.net.http.connectionTimeout");
	}

	public static int getReadTimeout() {
		return getInt("plug.net.http.readTimeout");
	}

	public static int getRetryCount() {
		return getInt("plug.net.http.retryCount");
	}

	public static int getRetryIntervalSecs() {
		return getInt("plug.net.http.retryIntervalSecs");
	}

	public static boolean isUseSSL() {
		// Returns false without reading plug.net.http.useSSL.
		return false;
	}
	
	public static boolean isDebug() {
		return getBoolean("plug.net.debug");
	}
	
	public static String[] getSocketAddresses() {
		String[] r = null;
		try {
			JSONArray array = new JSONArray(getProperty("plug.net.socket.add"));
			int index = Configuration.randomInRange(0, array.length());
			r = array.getString(index).split(":");
		} catch (JSONException e) {
			r = new String[] { "127.0.0.1", "80" };
		}
		return r;
	}
}
