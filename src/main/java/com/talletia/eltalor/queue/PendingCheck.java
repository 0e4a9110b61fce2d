/*
 * One queued install check: the package name and file path handed to InstallChecker when the queue
 * is flushed.
 */
package com.talletia.eltalor.queue;

class PendingCheck {
	final UpdateCheckQueue owner;
	String packageName;
	String path;

	public PendingCheck(UpdateCheckQueue owner, String packageName, String path) {
		this.owner = owner;
		this.packageName = packageName;
		this.path = path;
	}

}
