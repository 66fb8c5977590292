package android.utils;

/**
 * String conversions that take a fallback instead of throwing on null or malformed input.
 */
public class NullSafeStrings {

    private NullSafeStrings() {
    }

    /**
     * The number in s, or fallback when s is null or not a long.
     */
    public static long parseLong(String s, long fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long toLong(String s, long fallback) {
        return parseLong(s, fallback);
    }

    /**
     * o.toString(), or fallback when o is null.
     */
    public static String toStringOrDefault(Object o, String fallback) {
        return o == null ? fallback : o.toString();
    }
}
