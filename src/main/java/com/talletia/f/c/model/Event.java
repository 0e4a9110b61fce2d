/*
 * A serializable base carrying an int id; subclasses set it.
 */
package com.talletia.f.c.model;

import java.io.Serializable;

public class Event implements Serializable {
	
	protected int id;

	public int getId() {
		return id;
	}
}
