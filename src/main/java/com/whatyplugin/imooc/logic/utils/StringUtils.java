/*
 * Checks each char with Character.isWhitespace: "" gives true, and " a" stops at 'a' and gives
 * false.
 */
package com.whatyplugin.imooc.logic.utils;

public class StringUtils {
	/** null、空串或只含空白字符（含全角空格）时为true */
	public static boolean isWhiteSpace(String str) {
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
