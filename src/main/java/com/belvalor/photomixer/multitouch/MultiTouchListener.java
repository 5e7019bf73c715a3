package com.belvalor.photomixer.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one or two fingers and scales it with a two-finger pinch,
 * through the view's translation and scale (the pivot stays at its centre).
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 10f;

    private float lastX, lastY, lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // The fingers that stay down, mapped to the parent's coordinates, which the view's own
        // moves and scale don't change.
        float[] points = new float[2 * event.getPointerCount()];
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                points[2 * count] = event.getX(i);
                points[2 * count + 1] = event.getY(i);
                count++;
            }
        }
        view.getMatrix().mapPoints(points);
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += points[2 * i];
            y += points[2 * i + 1];
        }
        x /= count;
        y /= count;
        float span = count < 2 ? 0 : (float) Math.hypot(points[0] - points[2], points[1] - points[3]);
        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (span > 0 && lastSpan > 0) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
