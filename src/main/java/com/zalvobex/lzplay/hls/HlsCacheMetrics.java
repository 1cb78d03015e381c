package com.zalvobex.lzplay.hls;

import android.util.Log;

/**
 * Process-wide counters for the HLS session cache. Each event increments its counter and logs the
 * running total under the "LzHlsCache" tag.
 */
public final class HlsCacheMetrics {
    private static final String TAG = "LzHlsCache";

    private static volatile long cacheHits;
    private static volatile long probeFails;
    private static volatile long fullResolves;
    private static volatile long saves;

    private HlsCacheMetrics() {}

    public static void cacheHit(String family, String key) {
        cacheHits++;
        Log.i(TAG, "cache_hit family=" + family + " key=" + key + " totalHits=" + cacheHits);
    }

    public static void probeFail(String family, String reason) {
        probeFails++;
        Log.w(TAG, "probe_fail family=" + family + " reason=" + reason + " totalFails=" + probeFails);
    }

    public static void fullResolve(String family, String reason) {
        fullResolves++;
        Log.i(TAG, "full_resolve family=" + family + " reason=" + reason + " totalResolves=" + fullResolves);
    }

    public static void saved(String family, String key) {
        saves++;
        Log.i(TAG, "session_saved family=" + family + " key=" + key + " totalSaves=" + saves);
    }

    /**
     * Returns the four totals as one line, for example "hits=3 probe_fail=1 full_resolve=2
     * saves=3".
     */
    public static String snapshot() {
        return "hits=" + cacheHits + " probe_fail=" + probeFails
                + " full_resolve=" + fullResolves + " saves=" + saves;
    }
}
