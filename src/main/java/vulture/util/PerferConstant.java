/*
 * Preference key names; interface fields are implicitly static and final.
 */
package vulture.util;

public interface PerferConstant {
    public static String NEW_FEATURE = "newfeature";
    public static String SECURITY_KEY = "securityKey";
}
