/*
 * Orders share models newest first by timestamp, using explicit comparisons that return 1, -1 or 0
 * instead of a subtraction.
 */
package com.valvirex.vulture.service;

import java.util.Comparator;

import rest.model.ShareModel;

class ShareTimeComparator implements Comparator {
	final NemoAppBinder owner;

	ShareTimeComparator(NemoAppBinder owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		return compareByTimestamp((ShareModel) o1, (ShareModel) o2);
	}

	public int compareByTimestamp(ShareModel u1, ShareModel u2) {
		// Example: u1 at 5 and u2 at 9 give 1, so the share with timestamp 9 is placed first.
		return (u2.getTimestamp() > u1.getTimestamp()) ? 
				1 : (u2.getTimestamp() < u1.getTimestamp() ? -1 : 0);
	}
}
