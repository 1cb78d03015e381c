/*
 * Draws a vertical slider whose progress runs from 0 at the bottom to 1 at the top. A touch maps
 * the finger's Y onto the track and reports to the one listener with fromUser true. setProgress
 * only clamps and redraws, without notifying. Drawing and touch handling compute the same track
 * bounds, inset from the padding by the thumb radius, so the thumb centre follows the finger.
 */
package com.zalvobex.lzplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Barra deslizante vertical propia (sin {@link android.widget.SeekBar}).
 * Progreso abajo = 0, arriba = 1.
 */
public class LzVerticalSlider extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(LzVerticalSlider slider, float progress, boolean fromUser);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    /**
     * Starts halfway up until setProgress or a touch changes it.
     */
    private float progress = 0.5f;
    private int trackColor = 0x55FFFFFF;
    private int progressColor = 0xFF9B5DE5;
    private int thumbColor = 0xFFFFFFFF;

    /**
     * Raw pixels, not scaled by screen density.
     */
    private float trackWidthPx = 6f;
    private float thumbRadiusPx = 10f;

    private OnProgressChangeListener listener;

    public LzVerticalSlider(Context context) {
        super(context);
        init();
    }

    public LzVerticalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStyle(Paint.Style.FILL);
        setClickable(true);
        setFocusable(true);
    }

    public void setProgress(float p) {
        // Clamped to 0..1. The listener is not called for programmatic changes.
        progress = Math.max(0f, Math.min(1f, p));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener l) {
        listener = l;
    }

    public void setColors(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        // Insetting by the thumb radius keeps the thumb circle inside the padded area at 0 and at
        // 1. Keeping trackH at least 1 avoids dividing by zero when the view is shorter than two
        // radii.
        float top = getPaddingTop() + thumbRadiusPx;
        float bottom = getHeight() - getPaddingBottom() - thumbRadiusPx;
        float trackH = Math.max(1f, bottom - top);

        trackRect.set(cx - trackWidthPx / 2f, top, cx + trackWidthPx / 2f, bottom);
        trackPaint.setColor(trackColor);
        // trackRect is reused: first it holds the whole track, then only the filled part from py
        // down to bottom.
        canvas.drawRoundRect(trackRect, trackWidthPx, trackWidthPx, trackPaint);

        // Example: with bottom at 200, trackH at 180 and progress at 0.25, py is 155.
        float py = bottom - progress * trackH;
        trackRect.set(cx - trackWidthPx / 2f, py, cx + trackWidthPx / 2f, bottom);
        progressPaint.setColor(progressColor);
        canvas.drawRoundRect(trackRect, trackWidthPx, trackWidthPx, progressPaint);

        thumbPaint.setColor(thumbColor);
        canvas.drawCircle(cx, py, thumbRadiusPx, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider does not consume the touch, so it passes on to other handlers.
        if (!isEnabled()) {
            return false;
        }
        float top = getPaddingTop() + thumbRadiusPx;
        float bottom = getHeight() - getPaddingBottom() - thumbRadiusPx;
        float trackH = Math.max(1f, bottom - top);
        float y = event.getY();
        // Example: with top at 10, bottom at 190 and y at 55, progress becomes 1 - 45/180 = 0.75.
        // Down, move and up events each recompute progress and notify the listener, so it can
        // receive the same value more than once.
        y = Math.max(top, Math.min(bottom, y));
        progress = 1f - (y - top) / trackH;
        progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
