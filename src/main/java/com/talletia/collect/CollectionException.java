/*
 * Checked exception for collection failures that carries either a message or a wrapped cause.
 */
package com.talletia.collect;

public class CollectionException extends Exception {

	public CollectionException(String string) {
		super(string);
	}

	public CollectionException(Throwable throwable) {
		super(throwable);
	}

}
