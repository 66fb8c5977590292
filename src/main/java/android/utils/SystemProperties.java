/*
 * Reads Android system properties by calling android.os.SystemProperties.get through reflection.
 * Its typed helpers fall back to a caller default when the value is missing or empty.
 */
package android.utils;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {

	private SystemProperties() {
	}

	public static String get(String key) {
		String ret = null;
		try {
			String className = "android.os.SystemProperties";
			// Any reflection failure is swallowed, leaving ret null.
			Class<?> SystemProperties = SystemProperties.class.getClassLoader().loadClass(className);

			Method method = SystemProperties.getMethod("get", String.class);
			Object retObj = method.invoke(null, key);
			if (null != retObj) {
				ret = retObj.toString();
			}
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
		}

		return ret;
	}

	public static int getInt(String key, int def) {
		int ret = def;
		String temp = get(key);
		if (!TextUtils.isEmpty(temp)) {
			// Non-numeric property text throws NumberFormatException to the caller; the default
			// covers only a null or empty value.
			ret = Integer.parseInt(temp);
		}

		return ret;
	}

	public static String getString(String key, String def) {
		String ret = def;
		String temp = get(key);
		if (!TextUtils.isEmpty(temp)) {
			ret = temp;
		}

		return ret;
	}
}
