package com.talletia.app.core.download.config;

/*
 * Config entry class that holds the config data.
 */
public class ConfigEntry implements Persistable
{
	/**
	 * The path.
	 */
	String path;
	
	/**
	 * If the entry is enabled (true) or not.
	 */
	boolean enabled;
	
	/**
	 * Creates a new entry.
	 * @param path		The path.
	 * @param enabled	If the entry is enabled or not.
	 */
	public ConfigEntry(String path, boolean enabled)
	{
		// Both values are stored as given, with no check; a null path is kept.
		this.path = path;
		this.enabled = enabled;
	}
}
