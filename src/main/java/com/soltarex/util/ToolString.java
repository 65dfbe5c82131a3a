/*
 * Upper-cases only the first character and keeps the rest unchanged; an empty string makes the
 * first substring call throw, and null throws before that.
 */
package com.soltarex.util;

public class ToolString {
	/**
	 * 首字母大写
	 * 
	 * @param str
	 * @return 首字母大写后的字符串，如 amount 得到 Amount
	 */
	public static String upperCaseFirstChar(String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
}
