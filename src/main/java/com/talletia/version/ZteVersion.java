/*
 * Reads version constants from an optional configuration class by reflection while this class is
 * being initialized. If the class, the field or the method is missing, each value keeps its
 * default: the three NORMAL_VER constants become 0, 1 and 2, and versionType becomes -1, so
 * isNormalVersion returns false.
 */
package com.talletia.version;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ZteVersion {
	/**
	 * Declared first because static initializers run in source order, and every field below reads
	 * it.
	 */
	private static Class configClass = loadConfigClass();
	
	public static final int NORMAL_VER_0 = readIntField("NORMAL_VER", 0);
	public static final int NORMAL_VER_1 = readIntField("NORMAL_VER", 1);
	public static final int NORMAL_VER_2 = readIntField("NORMAL_VER", 2);
	public static final int versionType = readVersionType();
	
	private static int readIntField(final String fieldName, final int defValue) {
		int result = defValue;
		try {
			final Field field = configClass.getField(fieldName);
			result = (Integer)field.get(null);
		} catch (Exception exception) {

		}
		return result;
	}
	
	public static boolean isNormalVersion() {
		return versionType == NORMAL_VER_0;
	}
	
	private static int readVersionType() {
		int type = -1;
		try {
			final Method method = configClass.getMethod("getVersionType");
			type = (Integer)method.invoke(null);
		} catch (Exception exception) {
			
		}
		return type;
	}
	
	private static Class loadConfigClass() {
		Class clazz = null;
		try {
			clazz = Class.forName("com.talletia.config.zteConfig");
		} catch (ClassNotFoundException e) {
			
		}
		return clazz;
	}
}
