/*
 * Draws a read-only vertical bar for the volume HUD. The caller sets a fraction from 0 to 1, and
 * the bar fills that share of the padded height from the bottom up. It takes no clicks, focus or
 * accessibility, so it only shows a value.
 */
package com.zalvobex.lzplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Barra vertical fina solo lectura para el HUD de volumen (no SeekBar).
 */
public class LzVolumeHudBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Starts empty until setProgress is called.
     */
    private float progress = 0f;
    private int trackColor = 0x55FFFFFF;
    private int progressColor = 0xFFE50914;
    private float barWidthPx = 4f;

    public LzVolumeHudBar(Context context) {
        super(context);
        init();
    }

    public LzVolumeHudBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.FILL);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public void setProgress(float p) {
        progress = Math.max(0f, Math.min(1f, p));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setColors(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
        invalidate();
    }

    public void setBarWidthPx(float widthPx) {
        // Never narrower than one pixel, so the bar stays visible.
        barWidthPx = Math.max(1f, widthPx);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Unlike the slider, there is no thumb inset, so the fill uses the full padded height.
        // Example: with height 100, no padding and progress 0.3, py is 70.
        float h = bottom - top;

        rect.set(cx - barWidthPx / 2f, top, cx + barWidthPx / 2f, bottom);
        trackPaint.setColor(trackColor);
        // A corner radius of half the width gives round ends to both the track and the fill.
        canvas.drawRoundRect(rect, barWidthPx / 2f, barWidthPx / 2f, trackPaint);

        float py = bottom - h * progress;
        rect.set(cx - barWidthPx / 2f, py, cx + barWidthPx / 2f, bottom);
        progressPaint.setColor(progressColor);
        canvas.drawRoundRect(rect, barWidthPx / 2f, barWidthPx / 2f, progressPaint);
    }
}
