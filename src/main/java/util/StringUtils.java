/*
 * Tells whether a string has at least one non-whitespace character; null, empty and all-blank
 * strings give false.
 */
package util;

/**
 * 字符串工具
 */
public class StringUtils {

	// 不为null、不为空且不全是空白时返回true
	public static boolean isNotBlank(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
