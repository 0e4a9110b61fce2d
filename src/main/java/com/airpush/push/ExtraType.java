/*
 * Turns a text extra value into a typed Intent extra: each constant parses the string to its type
 * and calls the matching putExtra overload.
 */
package com.airpush.push;

import android.content.Intent;

/**
 * Type of an intent extra named "name:TYPE" in a pushed message; the value comes as text.
 */
public enum ExtraType {
	STR {
		@Override
		public void putExtra(Intent intent, String key, String value) {
			intent.putExtra(key, value);
		}
	},
	INT {
		@Override
		public void putExtra(Intent intent, String key, String value) {
			// Integer.parseInt and Long.parseLong throw NumberFormatException on bad text, while
			// BOOLEAN gives false for anything but "true" in any case.
			intent.putExtra(key, Integer.parseInt(value));
		}
	},
	LONG {
		@Override
		public void putExtra(Intent intent, String key, String value) {
			intent.putExtra(key, Long.parseLong(value));
		}
	},
	BOOLEAN {
		@Override
		public void putExtra(Intent intent, String key, String value) {
			intent.putExtra(key, Boolean.parseBoolean(value));
		}
	};

	public abstract void putExtra(Intent intent, String key, String value);
}
