/*
 * An Event describing a task. Each instance takes the next value of a shared atomic counter as its
 * id, so ids start at 1 and are unique per process.
 */
package com.talletia.f.c.model;

import android.graphics.drawable.Drawable;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskInfo extends Event {
	public String url;
	public String name;
	public String iconUrl;
	public long size;
	public String path;
	public String packageName;
	protected int type;
	public String description;
	public Drawable icon;
	protected static final AtomicInteger idSequence = new AtomicInteger(0);

	public TaskInfo() {
		assignId();
	}

	private void assignId() {
		id = idSequence.incrementAndGet();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime + ((url == null) ? 0 : url.hashCode());
		result = prime * result + type;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
}
