/*
 * Counts cache events in four process-wide atomic counters and logs each event with its running
 * total under one tag; snapshot joins the four current values into one line. The counters live
 * only in memory, start at zero in each process and are not reset by any method here.
 */
package com.zalvobex.lzplay.hls;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public final class HlsCacheMetrics {
    private static final String TAG = "LzHlsCache";

    /**
     * AtomicLong lets the hit, fail, resolve and save methods increment from any thread without
     * locking, and each counter grows only through its own method.
     */
    private static final AtomicLong cacheHits = new AtomicLong();
    private static final AtomicLong probeFails = new AtomicLong();
    private static final AtomicLong fullResolves = new AtomicLong();
    private static final AtomicLong saves = new AtomicLong();

    private HlsCacheMetrics() {}

    public static void cacheHit(String family, String key) {
        long total = cacheHits.incrementAndGet();
        Log.i(TAG, "cache_hit family=" + family + " key=" + key + " totalHits=" + total);
    }

    public static void probeFail(String family, String reason) {
        long total = probeFails.incrementAndGet();
        Log.w(TAG, "probe_fail family=" + family + " reason=" + reason + " totalFails=" + total);
    }

    public static void fullResolve(String family, String reason) {
        long total = fullResolves.incrementAndGet();
        Log.i(TAG, "full_resolve family=" + family + " reason=" + reason + " totalResolves=" + total);
    }

    public static void saved(String family, String key) {
        long total = saves.incrementAndGet();
        Log.i(TAG, "session_saved family=" + family + " key=" + key + " totalSaves=" + total);
    }

    public static String snapshot() {
        return "hits=" + cacheHits.get() + " probe_fail=" + probeFails.get()
                + " full_resolve=" + fullResolves.get() + " saves=" + saves.get();
    }
}
