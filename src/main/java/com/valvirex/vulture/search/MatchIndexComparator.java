/*
 * Raw comparator that orders call-record search items by ascending match index, subtracting one
 * index from the other.
 */
package com.valvirex.vulture.search;

import java.util.Comparator;

final class MatchIndexComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compareMatchIndex((CallRecordSearchItem) o1,
				(CallRecordSearchItem) o2);
	}

	public int compareMatchIndex(CallRecordSearchItem u1, CallRecordSearchItem u2) {
		return (u1.matchIndex - u2.matchIndex);
	}
}
