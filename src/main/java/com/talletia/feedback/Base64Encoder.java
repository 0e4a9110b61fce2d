/*
 * Streaming Base64 encoder that writes straight into a buffer the caller supplies. process may be
 * called many times and carries up to two leftover bytes between calls. A call with finish set
 * flushes those bytes, adds padding and ends the last line. Nothing checks bounds, so the buffer
 * must already have room for all output, line breaks included; process always returns true.
 */
package com.talletia.feedback;

/**
 * Base64 encoder behind {@link Base64#encode}: flags as in android.util.Base64 (NO_PADDING 1, NO_WRAP 2, CRLF 4,
 * URL_SAFE 8); output lines hold 76 characters (57 input bytes).
 */
class Base64Encoder extends Base64Context
{
	private static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

	private static final int LINE_GROUPS = 19;

	public final boolean padding;

	public final boolean wrapLines;

	public final boolean useCrlf;

	private final byte[] alphabet;

	private final byte[] tail = new byte[2];

	private int tailLength;

	private int groups;

	Base64Encoder(int flags, byte[] output)
	{
		buffer = output;
		// Padding and wrapping stay on unless bit 1 or bit 2 is set, while CRLF and the URL-safe
		// alphabet each need their bit set.
		padding = (flags & 1) == 0;
		wrapLines = (flags & 2) == 0;
		useCrlf = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
	}

	/**
	 * Encodes len bytes of input from offset into buffer at position; with finish the last partial group and line are
	 * written too, else up to two bytes wait for the next call.
	 */
	public boolean process(byte[] input, int offset, int len, boolean finish)
	{
		// Leftover bytes from the previous call go in front of the new input, so groups of three
		// line up across calls.
		byte[] data = new byte[tailLength + len];
		System.arraycopy(tail, 0, data, 0, tailLength);
		System.arraycopy(input, offset, data, tailLength, len);
		int i = 0;
		for (; i + 3 <= data.length; i += 3)
		{
			int v = (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff);
			put(v, 4);
			// groups counts the current line's four-character groups; reaching 19 ends the line
			// and resets the count.
			if (wrapLines && ++groups == LINE_GROUPS)
			{
				endLine();
			}
		}
		tailLength = data.length - i;
		System.arraycopy(data, i, tail, 0, tailLength);
		if (finish)
		{
			if (tailLength > 0)
			{
				// One leftover byte 0x4D gives v = 0x4D0000, two characters and, with padding,
				// "=="; two leftover bytes give three characters and one "=".
				int v = (tail[0] & 0xff) << 16 | (tailLength == 2 ? (tail[1] & 0xff) << 8 : 0);
				put(v, tailLength + 1);
				for (int p = tailLength + 1; padding && p < 4; p++)
				{
					buffer[position++] = '=';
				}
				groups++;
			}
			// No newline follows empty output, nor a line that just ended at 19 groups, since
			// groups is 0 then.
			if (wrapLines && groups > 0)
			{
				endLine();
			}
			tailLength = 0;
		}
		return true;
	}

	private void put(int v, int chars)
	{
		for (int c = 0; c < chars; c++)
		{
			// c runs from the top six bits down, taking bits 23-18, 17-12, 11-6 and 5-0 of the
			// 24-bit value.
			buffer[position++] = alphabet[(v >> (18 - 6 * c)) & 0x3f];
		}
	}

	private void endLine()
	{
		if (useCrlf)
		{
			buffer[position++] = '\r';
		}
		buffer[position++] = '\n';
		groups = 0;
	}
}
