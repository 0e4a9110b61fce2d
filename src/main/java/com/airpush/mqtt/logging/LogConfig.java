/*
 * Attaches one extra handler, created reflectively from a class name, to both push-client loggers.
 * The class needs a public no-argument constructor, and any failure is only logged as a warning.
 */
package com.airpush.mqtt.logging;

import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Chooses where the push client's log ("mqtt-client", "airpush-mqtt-client") goes.
 */
public class LogConfig {

	/**
	 * Adds a new instance of the named java.util.logging.Handler class to the client's loggers.
	 */
	public static void setLoggerClass(String className) {
		try {
			Handler handler = (Handler) Class.forName(className).newInstance();
			Logger.getLogger("mqtt-client").addHandler(handler);
			Logger.getLogger("airpush-mqtt-client").addHandler(handler);
		} catch (Exception e) {
			Logger.getLogger("mqtt-client").warning("no logger class " + className + ": " + e);
		}
	}
}
