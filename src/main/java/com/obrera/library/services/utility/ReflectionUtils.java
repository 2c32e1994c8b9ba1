package com.obrera.library.services.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads, writes and calls members that are not public. The declaring class is given, so members
 * of a superclass can be reached; a null object means a static member. The Quiet forms swallow
 * every failure.
 */
public class ReflectionUtils {
	private ReflectionUtils() {
	}

	private static Field getField(Class<?> type, String name) throws NoSuchFieldException {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public static Object getFieldValue(Object object, Class<?> type, String name) throws Exception {
		return getField(type, name).get(object);
	}

	/**
	 * Null when the field cannot be read.
	 */
	public static Object getFieldValueQuiet(Object object, Class<?> type, String name) {
		try {
			return getFieldValue(object, type, name);
		} catch (Throwable e) {
			return null;
		}
	}

	public static void setFieldValue(Object object, Class<?> type, String name, Object value) throws Exception {
		getField(type, name).set(object, value);
	}

	public static void setFieldValueQuiet(Object object, Class<?> type, String name, Object value) {
		try {
			setFieldValue(object, type, name, value);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Calls a method that takes no arguments and returns its result.
	 */
	public static Object callMethod(Object object, Class<?> type, String name) throws Exception {
		final Method method = type.getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(object);
	}
}
