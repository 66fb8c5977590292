package android.utils;

/**
 * Reads numbers from values of any kind.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** The value as a double: a number as it is, a text parsed, else defaultValue. */
    public static double parseDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
