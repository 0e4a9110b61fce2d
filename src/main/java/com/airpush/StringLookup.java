package com.airpush;

import java.util.HashMap;

public class StringLookup {

	private static final HashMap paramNames = new HashMap(30);
	static {
		paramNames.put(1, "methodname");
		paramNames.put(2, "appname");
		paramNames.put(3, "topic");
		paramNames.put(4, "appkey");
	}

	/*
	 * Looks up the parameter name for the given int key.
	 */
	public static String getParamName(int key) {
		// Keys are boxed Integers, and an unmapped key returns null.
		return (String) paramNames.get(key);
	}

}
