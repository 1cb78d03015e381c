/*
 * Checks two custom player views. LzVerticalSlider turns touch y positions into a progress from 0
 * to 1 and reports user changes to its listener. LzVolumeHudBar is a display-only bar whose
 * progress is clamped.
 */
package com.zalvobex.lzplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an event at x 20 and the given y and hands it straight to onTouchEvent, bypassing
     * dispatch; the return value says whether the view consumed it.
     */
    private static boolean touch(View view, int action, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0L, 0L, action, 20f, y, 0));
    }

    @Test
    public void sliderFollowsTheFingerAndTellsItsListener() {
        LzVerticalSlider slider = new LzVerticalSlider(context);
        // Height 120 and thumb radius 10: the track runs from y 10 (progress 1) to y 110 (0).
        slider.layout(0, 0, 40, 120);
        List<Float> heard = new ArrayList<>();
        slider.setOnProgressChangeListener((s, progress, fromUser) -> {
            if (fromUser) heard.add(progress);
        });

        // y 85 is 25 above the bottom end at 110 on a 100-pixel track, giving (110 - 85) / 100 =
        // 0.25.
        touch(slider, MotionEvent.ACTION_DOWN, 85f);
        assertEquals(0.25f, slider.getProgress(), 1e-4f);
        // Positions past either end clamp: y -40 gives 1, and y 500 on release gives 0. Each of
        // the three touches reports a user change.
        touch(slider, MotionEvent.ACTION_MOVE, -40f);
        assertEquals(1f, slider.getProgress(), 0f);
        touch(slider, MotionEvent.ACTION_UP, 500f);
        assertEquals(0f, slider.getProgress(), 0f);
        assertEquals(3, heard.size());
        assertEquals(0.25f, heard.get(0), 1e-4f);

        // setProgress clamps 1.7 to 1 and, not coming from the user, is filtered out of heard by
        // the listener.
        slider.setProgress(1.7f);
        assertEquals(1f, slider.getProgress(), 0f);
        // A disabled slider does not consume touches and keeps its progress.
        slider.setEnabled(false);
        assertFalse(touch(slider, MotionEvent.ACTION_DOWN, 85f));
        assertEquals(1f, slider.getProgress(), 0f);
        assertEquals(3, heard.size());
    }

    @Test
    public void volumeHudIsAReadOnlyClampedBar() {
        LzVolumeHudBar bar = new LzVolumeHudBar(context);
        // Out-of-range values clamp to 0 and 1, while the in-range 0.3 is kept exactly.
        bar.setProgress(-0.5f);
        assertEquals(0f, bar.getProgress(), 0f);
        bar.setProgress(3f);
        assertEquals(1f, bar.getProgress(), 0f);
        bar.setProgress(0.3f);
        assertEquals(0.3f, bar.getProgress(), 0f);
        // The bar takes no clicks or focus and is hidden from accessibility services.
        assertFalse(bar.isClickable());
        assertFalse(bar.isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, bar.getImportantForAccessibility());
    }
}
