/*
 * Hashes text to a lowercase hex string, two characters per digest byte. Any failure, such as an
 * unknown algorithm name, is rethrown as IllegalArgumentException.
 */
package com.airpush.util;

import java.security.MessageDigest;

public class HashUtils
{
	/**
	 * Hex digest of the text's UTF-8 bytes with the named algorithm, e.g. "SHA1".
	 */
	public static String hash(String algorithm, String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest)
			{
				// Masking makes the byte unsigned, so -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
