/*
 * Base64-encodes a byte array or a region of one in a single pass, sizing the output buffer
 * exactly before handing the bytes to a Base64Encoder built from the caller's flags.
 */
package com.talletia.feedback;

public class Base64
{

	/**
	 * Encodes the data in src using base64 encoding.
	 * 
	 * @param input
	 *            the data to encode
	 * @param flags
	 *            controls certain features of the encoded output.
	 */
	public static byte[] encode(byte[] input, int flags)
	{
		return encode(input, 0, input.length, flags);
	}

	/**
	 * Encodes the specified region of the specified byte array using base64
	 * encoding.
	 * 
	 * @param input
	 *            the data to encode
	 * @param offset
	 *            the position within the input array at which to start
	 * @param len
	 *            the number of bytes of input to encode
	 * @param flags
	 *            controls certain features of the encoded output.
	 */
	public static byte[] encode(byte[] input, int offset, int len, int flags)
	{
		// The encoder's padding, wrapLines and useCrlf fields come from flags and decide the
		// output length computed below.
		Base64Encoder encoder = new Base64Encoder(flags, null);

		// every 3 input bytes become 4 output bytes
		int output_len = len / 3 * 4;

		// different paddings depending on encoder mode
		if (encoder.padding)
		{
			// With padding any leftover 1 or 2 bytes take a full 4-character group; for 10 input
			// bytes that is 10 / 3 * 4 = 12, plus 4, giving 16.
			if (len % 3 > 0)
				output_len += 4;
		}
		else
		{
			// Without padding only the needed characters are added: 10 bytes give 12 + 2 = 14, 11
			// bytes give 12 + 3 = 15.
			switch (len % 3)
			{
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}

		// one line terminator (LF or CR LF) added for every 57 bytes of input
		if (encoder.wrapLines && len > 0)
			output_len += ((len - 1) / 57 + 1) * (encoder.useCrlf ? 2 : 1);

		// The buffer must match exactly what process writes, because it is returned whole with no
		// trimming; for example 114 bytes with wrapping add (113 / 57 + 1) = 2 terminators.
		encoder.buffer = new byte[output_len];
		encoder.process(input, offset, len, true);
		assert encoder.position == output_len;

		return encoder.buffer;
	}

	/**
	 * Don't instantiate this; it's all class methods.
	 */
	private Base64()
	{
	}
}
