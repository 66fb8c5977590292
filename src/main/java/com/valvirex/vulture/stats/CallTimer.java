package com.valvirex.vulture.stats;

import android.text.TextUtils;

import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs start and end per meeting id and ignores empty ids. An end with no recorded start posts
 * nothing, and a repeated start overwrites the earlier time.
 */
public class CallTimer {
    private static Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void markCallStart(String meetingId) {
        if (!TextUtils.isEmpty(meetingId)) {
            startTimes.put(meetingId, System.currentTimeMillis());
        }
    }

    public static void markCallEnd(String meetingId, String reason) {
        if (!TextUtils.isEmpty(meetingId)) {
           Long startTime = startTimes.remove(meetingId);
            if (startTime != null) {
                long timeInMs = System.currentTimeMillis() - startTime;
                // Start at 1000 and end at 4500 posts "3500".
                RxBus.get().post(new StatEvent("call_record", new String[]{meetingId, String.valueOf(timeInMs), reason}));
            }
        }

    }
}
