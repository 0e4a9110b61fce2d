/*
 * A Runnable download job that other threads stop by calling interrupt, pause or cancel.
 */
package com.talletia.f.c.download;

public interface Worker extends Runnable {

	public void interrupt(int status);

	/**
	 * 暂停执行。
	 */
	public void pause();

	/**
	 * 取消执行。
	 */
	public void cancel();
}
