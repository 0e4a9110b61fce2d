/*
 * Static logging hook used by the package shell and install service; print discards both the owner
 * and the text.
 */
package com.talletia.eltalor.external;

public class DebugLog{
	public static void print(Object owner, String text) {
		// logging is disabled
	}
}
