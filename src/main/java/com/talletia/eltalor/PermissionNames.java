/*
 * Holds one string constant naming a custom Android permission.
 */
package com.talletia.eltalor;

public final class PermissionNames {
	public static final String ALIVE_UPDATE_CONFIG_PERMISSION = "android.permission.ZTE_ALIVE_UPDATE_CONFIG";
}
