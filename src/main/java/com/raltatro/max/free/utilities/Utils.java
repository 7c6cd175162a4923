/*
 * A string helper: isNullOrTrimmedEmpty() returns true for null, for "" and for any string that
 * trim() reduces to empty, such as "   ".
 */
package com.raltatro.max.free.utilities;

public class Utils {

	public Utils() {
		// Empty constructor
	}

	
	public static boolean isNullOrTrimmedEmpty(String string) {
		return (string == null) ? true : "".equals(string.trim());
	}
}
