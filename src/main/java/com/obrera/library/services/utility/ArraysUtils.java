/*
 * Copies string and Long collections into plain arrays, keeping the collection's iteration order.
 */
package com.obrera.library.services.utility;

import java.util.Collection;

public class ArraysUtils {
	private ArraysUtils() {
	}

	public static String[] toArrayString(Collection<String> list) {
		return list.toArray(new String[0]);
	}

	public static long[] toArrayLong(Collection<Long> list) {
		final long[] array = new long[list.size()];
		int i = 0;
		for (Long value : list) {
			// Unboxing throws NullPointerException when an element is null.
			array[i++] = value;
		}
		return array;
	}
}
