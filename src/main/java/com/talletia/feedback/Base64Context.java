/*
 * Holds an output byte array and the write position within it.
 */
package com.talletia.feedback;

abstract class Base64Context
{
	public byte[] buffer;

	public int position;
}
