package com.belvalor.photomixer.multipip;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose bitmap the user pans with one or two fingers and zooms with a pinch. The
 * bitmap first covers the view (centre crop) and zooms from 1 to MAX_ZOOM times that. The position
 * is the zoom and the bitmap point at the view's centre, as fractions of the bitmap's width and
 * height, so a pane that shows a flipped copy can take it over mirrored (1 - x).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private float zoom = 1f;
    private float centerX = 0.5f, centerY = 0.5f;
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener listener;

    /** Told of each pan or zoom the user makes; positions copied from another view are not told. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                updateMatrix();
                moved();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /** A new image starts unzoomed and centred. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        centerX = 0.5f;
        centerY = 0.5f;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The pan follows the mean of the fingers that stay down, so adding or lifting one
        // doesn't make the image jump.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        Drawable d = getDrawable();
        if (action == MotionEvent.ACTION_MOVE && d != null && scale() > 0) {
            centerX -= (x - lastX) / (d.getIntrinsicWidth() * scale());
            centerY -= (y - lastY) / (d.getIntrinsicHeight() * scale());
            updateMatrix();
            moved();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Two-pane mirror layouts: codes 1 and 2 put a left-right flipped copy beside the photo, 3 and
     * 4 an upside-down one, 11 and 12 one turned 180 degrees, and 9 and 10 the same photo twice.
     */
    public void setImagePosition(TouchImageView src, int code) {
        copyPosition(src, code == 1 || code == 2 || code == 11 || code == 12,
                code == 3 || code == 4 || code == 11 || code == 12);
    }

    /**
     * Four-pane mirror layouts, panes 3 to 6 being top left, top right, bottom left and bottom
     * right. Codes 5 to 8 flip across columns and rows, 13 and 16 across columns only, and 14 and
     * 15 in a checkerboard.
     */
    public void setImagePosition1(TouchImageView src, int code, int srcPane, int dstPane) {
        int srcCol = (srcPane - 3) % 2, srcRow = (srcPane - 3) / 2;
        int dstCol = (dstPane - 3) % 2, dstRow = (dstPane - 3) / 2;
        if (code == 13 || code == 16) {
            copyPosition(src, srcCol != dstCol, false);
        } else if (code == 14 || code == 15) {
            copyPosition(src, (srcCol + srcRow) % 2 != (dstCol + dstRow) % 2, false);
        } else {
            copyPosition(src, srcCol != dstCol, srcRow != dstRow);
        }
    }

    /** Two shapes: the second shows the photo flipped left-right. */
    public void setShapeImagePosition(TouchImageView src) {
        copyPosition(src, true, false);
    }

    /** Four shapes alternate photo and left-right flipped copy: 1 and 3 against 2 and 4. */
    public void setShapeImagePosition1(TouchImageView src, int srcShape, int dstShape) {
        copyPosition(src, srcShape % 2 != dstShape % 2, false);
    }

    private void copyPosition(TouchImageView src, boolean mirrorX, boolean mirrorY) {
        zoom = src.zoom;
        centerX = mirrorX ? 1 - src.centerX : src.centerX;
        centerY = mirrorY ? 1 - src.centerY : src.centerY;
        updateMatrix();
    }

    private void moved() {
        if (listener != null) listener.onMove();
    }

    /** The drawable's scale on screen, 0 while there is no drawable or size. */
    private float scale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return 0;
        return Math.max((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight()) * zoom;
    }

    /** Keeps the view covered by the bitmap and shows the current position. */
    private void updateMatrix() {
        float s = scale();
        if (s <= 0) return;
        Drawable d = getDrawable();
        float w = d.getIntrinsicWidth() * s, h = d.getIntrinsicHeight() * s;
        centerX = clamp(centerX, getWidth() / (2 * w));
        centerY = clamp(centerY, getHeight() / (2 * h));
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        matrix.postTranslate(getWidth() / 2f - centerX * w, getHeight() / 2f - centerY * h);
        setImageMatrix(matrix);
    }

    private static float clamp(float center, float half) {
        return Math.max(half, Math.min(1 - half, center));
    }
}
