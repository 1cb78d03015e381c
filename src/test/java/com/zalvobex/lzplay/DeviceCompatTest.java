/*
 * Checks how DeviceCompat picks a memory tier from the shadowed ActivityManager, and which
 * background WebView count and player buffer sizes each tier yields. DeviceCompat keeps the tier
 * in a static field, so the field is cleared through reflection before each test and before every
 * change of total memory.
 */
package com.zalvobex.lzplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCompatTest {
    private static final long MIB = 1024L * 1024L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ActivityManager am =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    @Before
    public void forgetTier() throws Exception {
        // gamaBajaCache holds the decision from an earlier call; without clearing it, a value from
        // a previous test or memory setting would be reused.
        Field cache = DeviceCompat.class.getDeclaredField("gamaBajaCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /**
     * Clears the cached tier first, since a new MemoryInfo would otherwise be ignored.
     */
    private void totalMem(long bytes) throws Exception {
        forgetTier();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = bytes;
        shadowOf(am).setMemoryInfo(info);
    }

    @Test
    public void lowRamDeviceGetsSmallBuffersAndFewerWebViews() {
        // The low-RAM flag alone selects the small tier: 2 background WebViews and 5 s / 15 s
        // buffers.
        shadowOf(am).setIsLowRamDevice(true);
        assertEquals(2, DeviceCompat.maxWebViewsSegundoPlano(context));
        assertEquals(5000, DeviceCompat.exoMinBufferMs(context));
        assertEquals(15000, DeviceCompat.exoMaxBufferMs(context));
        assertEquals(1500, DeviceCompat.exoBufferForPlaybackMs(context));
        assertEquals(3000, DeviceCompat.exoBufferForPlaybackAfterRebufferMs(context));
    }

    @Test
    public void totalMemoryDecidesTheTier() throws Exception {
        shadowOf(am).setIsLowRamDevice(false);
        // 2499 MiB stays in the small tier and 2500 MiB is the first value in the large one, so
        // the boundary sits exactly at 2500 * 1048576 bytes.
        totalMem(2499 * MIB);
        assertEquals(2, DeviceCompat.maxWebViewsSegundoPlano(context));
        totalMem(2500 * MIB);
        assertEquals(4, DeviceCompat.maxWebViewsSegundoPlano(context));
        assertEquals(15000, DeviceCompat.exoMinBufferMs(context));
        assertEquals(50000, DeviceCompat.exoMaxBufferMs(context));
        assertEquals(2500, DeviceCompat.exoBufferForPlaybackMs(context));
        assertEquals(5000, DeviceCompat.exoBufferForPlaybackAfterRebufferMs(context));
        // A total of 0 falls into the large tier, not the small one.
        totalMem(0);
        assertEquals(4, DeviceCompat.maxWebViewsSegundoPlano(context));
    }
}
