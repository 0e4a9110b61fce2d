/*
 * Writes a string form of an object into a StringBuffer. Arrays, including nested ones, are
 * flattened into their elements joined by commas, nulls print as "<null>", and anything else is
 * appended with its own toString. append writes into the buffer and toString returns what has
 * accumulated so far, so each further append adds more text.
 */
package com.airpush.util;

import java.lang.reflect.Array;

public class ToStringHelper
{
	private final StringBuffer buffer;

	private final Object object;

	
	private String separator = ",";

	
	private String nullText = "<null>";

	public ToStringHelper(Object object, StringBuffer buffer)
	{
		// A null buffer is replaced by a fresh one sized for 100 characters; a supplied buffer is
		// written into directly.
		this.buffer = buffer == null ? new StringBuffer(100) : buffer;
		this.object = object;
	}

	/**
	 * Nested arrays recurse through appendArray, so {{"a","b"},"c"} prints as a,b,c with no
	 * brackets.
	 */
	private void appendInternal(final StringBuffer buffer, final String fieldName, Object value)
	{
		final Class clazz = value.getClass();
		if (clazz.isArray())
		{
			appendArray(buffer, null, value);
		}
		else
		{
			appendValue(buffer, fieldName, value);
		}
	}

	public ToStringHelper append(final Object obj)
	{
		appendField(buffer, null, obj, null);
		return this;
	}

	public Object getObject()
	{
		return this.object;
	}

	protected void appendNull(final StringBuffer buffer, final String fieldName)
	{
		buffer.append(this.nullText);
	}

	protected void appendValue(final StringBuffer buffer, final String fieldName, Object value)
	{
		buffer.append(value);
	}

	public void appendField(final StringBuffer buffer, String fieldName, Object value, Boolean fullDetail)
	{
		if (value == null)
		{
			appendNull(buffer, fieldName);
		}
		else
		{
			appendInternal(buffer, fieldName, value);
		}
	}

	protected void appendArray(final StringBuffer buffer, final String fieldName, Object array)
	{
		// The separator goes before every element except the first; an empty array adds nothing.
		for (int i = 0; i < Array.getLength(array); i++)
		{
			Object item = Array.get(array, i);
			if (i > 0)
			{
				buffer.append(this.separator);
			}
			if (item == null)
			{
				appendNull(buffer, fieldName);
			}
			else
			{
				appendInternal(buffer, fieldName, item);
			}
		}
	}

	public StringBuffer getBuffer()
	{
		return buffer;
	}

	@Override
	public String toString()
	{
		// Only a null wrapped object adds nullText here; describe never passes null, so its output
		// is exactly what append wrote.
		if (this.getObject() == null)
		{
			this.getBuffer().append(this.nullText);
		}

		return this.getBuffer().toString();
	}

}
