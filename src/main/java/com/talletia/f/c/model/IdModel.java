/*
 * An Event whose id is fixed once by the constructor.
 */
package com.talletia.f.c.model;

public class IdModel extends Event {
	
	public IdModel(int id){
		this.id=id;
	}
}
