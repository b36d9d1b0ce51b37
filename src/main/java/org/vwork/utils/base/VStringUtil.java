/*
 * A null or zero-length string counts as empty; a string of spaces does not.
 */
package org.vwork.utils.base;

public class VStringUtil {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
