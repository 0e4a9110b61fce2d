/*
 * Turns an object or array into a string through ToStringHelper, with a fallback string for null.
 */
package com.airpush.util;

public class ArrayUtils
{
	public static String describe(final Object object)
	{
		return describe(object, "");
	}

	/**
	 * Arrays become their elements joined by commas, while other objects, lists included, use
	 * their own toString; null returns emptyString.
	 */
	public static String describe(final Object object, final String emptyString)
	{
		return object != null ? new ToStringHelper(object, null).append(object).toString() : emptyString;
	}
}
