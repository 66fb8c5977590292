/*
 * Orders media files by user id from highest to lowest; the raw compare casts both arguments to
 * MediaFile and hands them to compareDescending.
 */
package vulture.service;

import com.valvirex.libra.web.api.rest.media.MediaFile;

import java.util.Comparator;

/**
 * 降序Comparator。
 */
class DescendingOrderComparator implements Comparator {
	final VultureServiceStub owner;

	DescendingOrderComparator(VultureServiceStub client){
		owner = client;
	}
	
	@Override
	public int compare(Object o1, Object o2) {		
		return compareDescending((MediaFile) o1, (MediaFile)o2);
	}
	
	/**
	 * Example: a with user id 5 and b with user id 9 returns 1, so the file with id 9 sorts first.
	 */
	public int compareDescending(MediaFile a, MediaFile b) {
		if (b.getUserId() > a.getUserId()) {
			return 1;
		} else if (b.getUserId() < a.getUserId()) {
			return -1;
		}
		return 0;
	}
}
