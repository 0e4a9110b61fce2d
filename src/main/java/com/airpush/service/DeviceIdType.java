/*
 * Names three kinds of device identifier, with no state or behaviour of its own.
 */
package com.airpush.service;

enum DeviceIdType {
	SHA1, IMEI, ANDROID_ID
}
