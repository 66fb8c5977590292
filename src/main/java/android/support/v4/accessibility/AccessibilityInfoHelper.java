/*
 * Static pass-through accessors for accessibility service details: window-content permission,
 * description, id, resolve info and settings activity name. Each method only calls the matching
 * getter on the given AccessibilityServiceInfo, so a null argument throws.
 */
package android.support.v4.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

/**
 * Helper for accessing {@link AccessibilityServiceInfo}.
 */
class AccessibilityInfoHelper {
	public static boolean canRetrieveWindowContent(AccessibilityServiceInfo acc) {
		return acc.getCanRetrieveWindowContent();
	}

	public static String getDescription(AccessibilityServiceInfo acc) {
		return acc.getDescription();
	}

	public static String getId(AccessibilityServiceInfo acc) {
		return acc.getId();
	}

	public static ResolveInfo getResolveInfo(AccessibilityServiceInfo acc) {
		return acc.getResolveInfo();
	}

	public static String getSettingsActivityName(AccessibilityServiceInfo acc) {
		return acc.getSettingsActivityName();
	}
}
