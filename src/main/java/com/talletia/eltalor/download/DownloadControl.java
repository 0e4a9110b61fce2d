/*
 * Lets a worker report its end and resumption and poll for a stop request.
 */
package com.talletia.eltalor.download;

/**
 * 
 * Callbacks a download worker uses to report to its task and to ask whether
 * it should stop.
 * 
 */
public interface DownloadControl {
	void finish();

	void stop();

	boolean isStopped();

	void onResume();
}
