/*
 * Input checks built on TextUtils.isEmpty: text is empty when null or of length zero, and a
 * password passes only with 6 to 16 characters inclusive.
 */
package vulture.util;

import android.text.TextUtils;

public class CheckUtil {
	/**
	 * 判断密码是否在规定的长度范围内
	 */
	public static boolean checkPassword(String s) {
		return (!isEmpty(s)) && (s.length() >= 6) && (s.length() <= 16);
	}

	/**
	 * 判断密码是否在规定的长度范围内
	 */
	public static boolean checkPassword(CharSequence s) {
		return (!isEmpty(s)) && (s.length() >= 6) && (s.length() <= 16);
	}

	/**
	 * 判断字符是否为空
	 */
	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * 判断字符是否为空
	 */
	public static boolean isEmpty(CharSequence s) {
		return TextUtils.isEmpty(s);
	}
}
