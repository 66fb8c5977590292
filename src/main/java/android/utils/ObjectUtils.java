package android.utils;

/**
 * Null-safe checks on values.
 */
public class ObjectUtils {

    /** True for null and for the empty string. */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
