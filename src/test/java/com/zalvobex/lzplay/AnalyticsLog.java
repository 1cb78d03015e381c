package com.zalvobex.lzplay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached the analytics stand-in in this test, one line a call. */
final class AnalyticsLog {
    private AnalyticsLog() {
    }

    static List<String> lines() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            out.add(item.msg);
        }
        return out;
    }

    static String last() {
        List<String> all = lines();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}
