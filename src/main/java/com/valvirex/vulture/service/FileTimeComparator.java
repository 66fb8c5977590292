/*
 * Sorts VOD files, albums and upload files newest first by a long value. It compares explicitly
 * rather than subtracting, so large timestamps cannot overflow the int result.
 */
package com.valvirex.vulture.service;

import java.util.Comparator;

import rest.data.Album;
import rest.data.UploadFile;
import rest.data.VodFile;

class FileTimeComparator implements Comparator<Object> {
	final NemoAppBinder owner;

	FileTimeComparator(NemoAppBinder owner) {
		this.owner = owner;
	}

	public int compare(Object o1, Object o2) {
		long time1 = getTimestampOf(o1);
		long time2 = getTimestampOf(o2);
		
		return (time2 > time1) ? 
				1 : (time2 < time1 ? -1 : 0);
	}
	
	public long getTimestampOf(Object obj) {
		long ts = 0;
		if ( obj != null ) {
			if ( obj instanceof VodFile ) {
				ts = ((VodFile)obj).getTimestamp();
			} else if ( obj instanceof Album ) {
				ts = ((Album)obj).getTimestamp();
			} else if ( obj instanceof UploadFile ) {
				// Upload files are ranked by their id in place of a timestamp. Null or any other
				// type counts as 0, so it sorts last when the other values are positive.
				ts = ((UploadFile)obj).getId();
			}
		}
		
		return ts;
	}
	

}
