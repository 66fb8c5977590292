package android.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last-modified time.
 */
class FileModifiedComparator implements Comparator<File> {

    final UploadLogUtil logUtil;

    FileModifiedComparator(UploadLogUtil logUtil) {
        this.logUtil = logUtil;
    }

    @Override
    public int compare(File a, File b) {
        long ta = a.lastModified();
        long tb = b.lastModified();
        return tb > ta ? 1 : (tb < ta ? -1 : 0);
    }
}
