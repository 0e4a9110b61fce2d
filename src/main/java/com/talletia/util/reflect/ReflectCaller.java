/*
 * Calls static methods by reflection with a null receiver. invokeStatic resolves a class by name
 * and finds a public method whose parameter types equal the arguments' runtime classes.
 * getSystemProperty reads android.os.SystemProperties this way and falls back to its default on
 * any failure. setFilePermissions looks up FileUtils.setPermissions with explicit primitive types.
 */
package com.talletia.util.reflect;

import com.talletia.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectCaller {

	/**
	 * invoke func by reflect.
	 */
	protected static Object invokeStatic(Class targetClass, String methodName, Object... params) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method method = null;
		// Types come from each argument's runtime class, so an Integer matches only Integer
		// parameters, not int, and a null argument throws NullPointerException.
		if ((params != null) && (params.length > 0)) {
			Class[] parameterTypes = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				parameterTypes[i] = params[i].getClass();
			}
			method = targetClass.getMethod(methodName, parameterTypes);
		} else {
			method = targetClass.getMethod(methodName, new Class[] {});
		}
		return method.invoke(null, params);
	}

	/**
	 * Reflect Caller to invoke x.y() static method.
	 */
	public static Object invokeStatic(String className, String methodName, Object... params) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class targetClass = Class.forName(className);
		return invokeStatic(targetClass, methodName, params);
	}

	/**
	 * Reflect Caller to invoke SystemProperties.get() as text.
	 */
	public static String getSystemProperty(String key, String defaultValue) {
		// Starting from the default means any lookup or invocation failure, logged below, returns
		// defaultValue unchanged.
		String text = defaultValue;
		try {
			text = (String) invokeStatic("android.os.SystemProperties", "get", key, defaultValue);
		} catch (Exception e) {
			Logger.logError("ReflectCaller", e.toString());
		}
		return text;
	}
	
	/**
	 * Reflect Caller to invoke android.os.FileUtils.setPermissions()
	 */
	public static void setFilePermissions(String path, int mode, int uid, int gid) throws ClassNotFoundException, IllegalAccessException,
	NoSuchMethodException, InvocationTargetException {
		Class<?> targetClass = Class.forName("android.os.FileUtils");
		// int.class must be given explicitly, because inference from boxed arguments would yield
		// Integer and find no match.
		Method method = targetClass.getMethod("setPermissions", new Class[]{String.class, int.class, int.class, int.class});
		method.invoke(null, path, mode, uid, gid);
	}
}
