/*
 * Static pass-through that reads the capability flags of an accessibility service description.
 */
package android.support.v4.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;

/**
 * Helper for accessing {@link AccessibilityServiceInfo}.
 */
class AccessibilityCapabilityHelper {
	public static int getCapabilities(AccessibilityServiceInfo acc) {
		return acc.getCapabilities();
	}
}
