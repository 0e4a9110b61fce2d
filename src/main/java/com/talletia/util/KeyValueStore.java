/*
 * Storage contract: save an object, remove one by key, or read every entry as a map.
 */
package com.talletia.util;

import java.util.Map;

public interface KeyValueStore {
	public void save(Object model);

	public void remove(Object key);

	public Map getAll();
}
