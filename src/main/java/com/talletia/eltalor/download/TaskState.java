/*
 * Package-private run states of a download task: downloading, cancelled, paused or finished.
 */
package com.talletia.eltalor.download;

enum TaskState {
	DOWNLOADING, CANCELED, PAUSED, FINISH
}
