/*
 * Logger calls open each time a sink is installed, then write for every message with its level.
 */
package com.talletia.util.log;

public interface LogSink {
	
	void open();
	
	void write(int loglevel, String m);

}
