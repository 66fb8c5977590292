/*
 * Orders circles so that those managed by the current user come before the rest.
 */
package com.valvirex.vulture.service;

import java.util.Comparator;

import rest.data.NemoCircle;

class CircleManagerComparator implements Comparator {
	final NemoAppBinder binder;
	final long currentUserId;

	CircleManagerComparator(NemoAppBinder binder,
			long currentUserId) {
		this.binder = binder;
		this.currentUserId = currentUserId;
	}

	public int compare(Object o1, Object o2) {
		return compareByManager((NemoCircle) o1, (NemoCircle) o2);
	}

	public int compareByManager(NemoCircle u1, NemoCircle u2) {
		// Each side maps to 1 when its manager id equals currentUserId and to 0 otherwise.
		// manager2 - manager1 gives -1 when only u1 is managed by the user, which puts it first;
		// it gives 0 when both or neither are.
		int manager1 = (int)((u1.getManager().getId() == currentUserId) ? 1 : 0);
		int manager2 = (int)((u2.getManager().getId() == currentUserId) ? 1 : 0);
		
		return (manager2 - manager1);
	}
}
