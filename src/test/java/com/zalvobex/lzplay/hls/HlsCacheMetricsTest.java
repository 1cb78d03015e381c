/*
 * Checks the HlsCacheMetrics counters through its snapshot text, a space-separated list of
 * name=value pairs. The counters are static and shared by all tests, so every assertion compares
 * against a snapshot taken just before, never against absolute values.
 */
package com.zalvobex.lzplay.hls;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HlsCacheMetricsTest {

    /**
     * Parses the snapshot into a map; a pair without "=" or with a non-numeric value would throw
     * here.
     */
    private static Map<String, Long> counters() {
        Map<String, Long> out = new HashMap<>();
        for (String pair : HlsCacheMetrics.snapshot().split(" ")) {
            String[] kv = pair.split("=");
            out.put(kv[0], Long.parseLong(kv[1]));
        }
        return out;
    }

    /**
     * Requires the same set of counter names before and after, and that only the named counter
     * rose, by exactly one.
     */
    private static void assertOnlyRose(Map<String, Long> before, String counter) {
        Map<String, Long> after = counters();
        assertEquals(before.keySet(), after.keySet());
        for (String key : before.keySet()) {
            long rise = key.equals(counter) ? 1 : 0;
            assertEquals(key, before.get(key) + rise, (long) after.get(key));
        }
    }

    @Test
    public void eachEventRaisesItsOwnCounter() {
        Map<String, Long> before = counters();
        HlsCacheMetrics.cacheHit("streamhost", "k");
        assertOnlyRose(before, "hits");
        before = counters();
        HlsCacheMetrics.probeFail("streamhost", "404");
        assertOnlyRose(before, "probe_fail");
        before = counters();
        HlsCacheMetrics.fullResolve("streamhost", "miss");
        assertOnlyRose(before, "full_resolve");
        before = counters();
        HlsCacheMetrics.saved("streamhost", "k");
        assertOnlyRose(before, "saves");
    }

    @Test
    public void eventsFromSeveralThreadsAreAllCounted() throws Exception {
        Map<String, Long> before = counters();
        List<Thread> workers = new ArrayList<>();
        // Four threads of 5000 hits each must add exactly 20000; any lost increments would show as
        // a smaller total.
        for (int t = 0; t < 4; t++) {
            workers.add(new Thread(() -> {
                for (int i = 0; i < 5000; i++) {
                    HlsCacheMetrics.cacheHit("streamhost", "k");
                }
            }));
        }
        for (Thread worker : workers) {
            worker.start();
        }
        for (Thread worker : workers) {
            worker.join();
        }
        assertEquals(before.get("hits") + 20000, (long) counters().get("hits"));
    }
}
