/*
 * The listener type that DownloadManager notifies on each task change.
 */
package com.talletia.f.c.model;

public interface Callback {
	void onChanged(Event e);
}
