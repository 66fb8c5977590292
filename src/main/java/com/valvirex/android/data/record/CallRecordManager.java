package com.valvirex.android.data.record;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The search keys of the call records that the dial pad has shown, kept as it converts them.
 */
public final class CallRecordManager {

    private static final Set<String> searchKeys = Collections.synchronizedSet(new LinkedHashSet<String>());

    private CallRecordManager() {
    }

    public static void cache(String searchKey) {
        searchKeys.add(searchKey);
    }
}
