package com.talletia.app.core.download.config;

import java.io.Serializable;

/**
 * Stuff that can be persisted.
 */
public interface Persistable extends Serializable
{
	
}
