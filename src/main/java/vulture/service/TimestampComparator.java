/*
 * Sorts VodFile, Album and UploadFile objects newest first by a long key: compare reads each key
 * through timestampOf and puts the larger key earlier.
 */
package vulture.service;

import com.valvirex.libra.web.api.rest.data.Album;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.libra.web.api.rest.data.VodFile;

import java.util.Comparator;

/**
 * 按时间戳大小排列
 */
class TimestampComparator implements Comparator<Object> {
	final VultureServiceStub owner;
	
	TimestampComparator(VultureServiceStub vultureServiceStub) {
		owner = vultureServiceStub;
	}
	@Override
	public int compare(Object o1, Object o2) {
		long a = timestampOf(o1);
		long b = timestampOf(o2);
		if (b > a) {
			return 1;
		} else if (b < a) {
			return -1;
		}
		return 0;
	}

	/**
	 * Null and any other type give 0, so they sort after every positive key; an UploadFile uses
	 * its id as the key.
	 */
	public long timestampOf(Object o) {		
		if (o == null) return 0L;
		
		long ret = 0;
		if (o instanceof VodFile){
			ret = ((VodFile) o).getTimestamp();
		}else if (o instanceof Album){
			ret = ((Album) o).getTimestamp();
		}else if (o instanceof UploadFile){
			ret = ((UploadFile) o).getId();
		}
		return ret;
	}
}
