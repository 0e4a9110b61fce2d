/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding and returns the cipher text as Base64
 * text.
 */
package com.talletia.feedback;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor
{
	/**
	 * Encrypt string with DES key.
	 * 
	 * @param message
	 *            text to encrypt
	 * @param key
	 *            key whose length must be at least 8 bytes
	 * @return Base64 encoded cipher text
	 */
	public static String encrypt(String message, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{

		Key deskey;
		// Both strings are turned into bytes with the platform default charset; DESKeySpec uses
		// the first 8 key bytes and throws InvalidKeyException when fewer than 8 are given.
		deskey = makeKey(key.getBytes());

		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);

		byte[] cipherText = cipher.doFinal(message.getBytes());
		// Flags value 10 is passed straight to Base64.encode, so the output form follows that
		// encoder's flag handling.
		return new String(Base64.encode(cipherText, 10));
	}

	private static Key makeKey(byte[] bytes) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException
	{
		// Any bytes after the eighth do not change the resulting key.
		DESKeySpec desKeySpec = new DESKeySpec(bytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return (keyFactory.generateSecret(desKeySpec));
	}
}
