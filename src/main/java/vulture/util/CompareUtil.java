/*
 * Compares two objects field by field through their public getters by reflection instead of
 * calling equals.
 */
package vulture.util;

import java.lang.reflect.Method;
import java.util.Objects;

public class CompareUtil {
	/**
	 * 判断两个对象中的数据是否相同
	 * 
	 * @param obj1
	 *            需要比较的对象实例
	 * @param obj2
	 *            被比较的对象实例
	 * @return true 表示相同，false表示不同
	 * 
	 */

	public static boolean equals(Object obj1, Object obj2) {
		// Each getter that passes sets this true, and the first mismatch or exception breaks out
		// with false.
		boolean flag = false;
		if (obj1 == obj2) {
			return true;
		} else if (obj1 == null || obj2 == null) {
			return false;
		} else {
			Class<?> u1 = obj1.getClass();
			Class<?> u2 = obj1.getClass();
			if (!u1.getName().equals(u2.getName())) {
				return false;
			}
			Method[] m1 = u1.getMethods();
			for (int i = 0; i < m1.length; i++) {
				Method mm = m1[i];
				// Any public method whose name starts with get counts, inherited ones such as
				// getClass included, and is called with no arguments; a thrown exception ends the
				// walk with false.
				boolean isGetMethod = mm.getName().startsWith("get");
				try {
					if (isGetMethod) {
						Object obj11 = mm.invoke(obj1);
						Object obj22 = mm.invoke(obj2);
						String rType = mm.getReturnType().toString();
						// Return types are matched by name suffix: String, int, long, boolean and
						// their boxed forms use Objects.equals, enums compare by identity, and any
						// other type is accepted without comparing.
						if (rType.endsWith("String")) {
							if (!Objects.equals(obj11, obj22)) {
								flag = false;
								break;
							}
						} else if (rType.endsWith("int")
								|| rType.endsWith("Integer")) {
							if (!Objects.equals(obj11, obj22)) {
								flag = false;
								break;
							}
						} else if (rType.endsWith("long")
								|| rType.endsWith("Long")) {
							if (!Objects.equals(obj11, obj22)) {
								flag = false;
								break;
							}
						} else if (rType.endsWith("boolean")
								|| rType.endsWith("Boolean")) {
							if (!Objects.equals(obj11, obj22)) {
								flag = false;
								break;
							}
						} else if (mm.getReturnType().isEnum()) {
							if ((Enum<?>) obj11 != (Enum<?>) obj22) {
								flag = false;
								break;
							}
						}
						flag = true;
					}

				} catch (Exception e) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
}
