/*
 * Keeps an ordered list of stickers drawn after the children, so later stickers lie on top, plus
 * one selected sticker, handlingSticker, that touches edit. ACTION_DOWN asks onDown what was hit
 * and sets mode; while mode is NONE every event of the gesture goes to the children, otherwise
 * moves go to onMove and the final lift to onUp, which reports to the listener. Each edit rebuilds
 * the sticker's matrix from savedMatrix, taken when the gesture began, so a move applies the whole
 * offset, scale and turn since then instead of adding small steps. isStickerTouch is static, so
 * every StickerView shares it.
 */
package com.belvalor.photomixer.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.belvalor.photomixer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo views as children and draws its stickers over them. The selected sticker gets a
 * border and three handles: delete (left-top), flip (right-top) and scale/rotate (right-bottom).
 * A touch that lands on a sticker or a handle is taken here; any other touch goes to the
 * children. Locked, it draws no border or handles and takes no touch.
 */
public class StickerView extends FrameLayout {

    /**
     * True when the last touch landed on a sticker, false when it landed on empty space.
     */
    public static boolean isStickerTouch;

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * NONE leaves the touch to the children. IDLE is a pinch that lost a finger: it still holds
     * the touch, but moves do nothing until a second finger returns.
     */
    private static final int NONE = 0, IDLE = 1, DRAG = 2, ZOOM = 3, PINCH = 4, DELETE = 5, FLIP = 6;

    /**
     * List order is drawing order; onDown searches from the end so the topmost sticker under the
     * finger wins.
     */
    final List<Sticker> stickers = new ArrayList<>();
    Sticker handlingSticker;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;

    private final Drawable deleteIcon, flipIcon, zoomIcon;
    private final float iconRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * On lift, a drag longer than this counts as a move and a shorter one as a tap.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    private int mode = NONE;
    private final Matrix savedMatrix = new Matrix();
    /**
     * Baselines taken when a gesture starts: the down point, and the distance and angle that later
     * moves are divided by or subtracted from.
     */
    private float downX, downY, oldDistance, oldAngle;
    private Sticker lastTapSticker;
    /**
     * The sticker and time of the last single tap, compared in onUp to detect a double tap.
     */
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.sticker_ic_delete);
        flipIcon = ContextCompat.getDrawable(context, R.drawable.sticker_ic_flip);
        zoomIcon = ContextCompat.getDrawable(context, R.drawable.sticker_ic_zoom);
        // The 12dp radius sets both the 24dp square each icon is drawn in and the hit distance
        // onDown accepts around each corner.
        iconRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Constrained, a sticker's centre is kept inside the view while it is dragged.
     */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds the sticker on top, centred, shrunk to fit the view if it is larger, and selects it.
     */
    public StickerView addSticker(Sticker sticker) {
        // The scale is capped at 1, so stickers are only ever shrunk. Example: a 2000x400 sticker
        // in a 1000x800 view gives 0.5, and the translate (-500, 200) followed by a halving about
        // (500, 400) puts the box at x 0..1000, y 300..500.
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        return this;
    }

    /**
     * Puts the sticker in the place of the selected one, with its position, size and angle.
     */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null) {
            return false;
        }
        // A new sticker takes the old one's matrix and flip, and the same list slot so the drawing
        // order is kept; passing the selected sticker itself only redraws it.
        if (sticker != handlingSticker) {
            sticker.matrix.set(handlingSticker.matrix);
            sticker.flipped = handlingSticker.flipped;
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || handlingSticker == null) {
            return;
        }
        // Corners come as pairs, 0-1 left-top, 2-3 right-top, 4-5 left-bottom, 6-7 right-bottom,
        // already mapped by the matrix, so the border and icons follow rotation.
        float[] c = handlingSticker.getCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        drawIcon(canvas, deleteIcon, c[0], c[1]);
        drawIcon(canvas, flipIcon, c[2], c[3]);
        drawIcon(canvas, zoomIcon, c[6], c[7]);
    }

    private void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        icon.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius), Math.round(x + iconRadius), Math.round(y + iconRadius));
        icon.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Locked, the view behaves as a plain FrameLayout and mode is left untouched.
        if (locked) {
            return super.dispatchTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Ownership is decided only at ACTION_DOWN and holds for the whole gesture.
            mode = onDown(event.getX(), event.getY());
            isStickerTouch = mode != NONE;
            invalidate();
        }
        if (mode == NONE) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag into a pinch measured between pointers 0 and 1; in
                // ZOOM, DELETE or FLIP extra fingers are ignored.
                if (mode == DRAG || mode == IDLE) {
                    mode = PINCH;
                    savedMatrix.set(handlingSticker.matrix);
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down does not drag the sticker; mode IDLE makes onMove ignore
                // it.
                if (mode == PINCH) {
                    mode = IDLE;
                    if (listener != null) listener.onStickerZoomFinished(handlingSticker);
                }
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Finds what the touch landed on: a handle of the selected sticker, else the top sticker under
     * it, which becomes selected. Returns NONE when it is empty space, which clears the selection.
     */
    private int onDown(float x, float y) {
        downX = x;
        downY = y;
        if (handlingSticker != null) {
            float[] c = handlingSticker.getCorners();
            // Checked in the order delete, flip, zoom, so where handles overlap on a small sticker
            // the earlier one wins.
            if (distance(x, y, c[0], c[1]) <= iconRadius) {
                return DELETE;
            }
            if (distance(x, y, c[2], c[3]) <= iconRadius) {
                return FLIP;
            }
            if (distance(x, y, c[6], c[7]) <= iconRadius) {
                // Zoom baseline: centre (100,100) and finger (200,100) give distance 100 and angle
                // 0; a later finger at (100,300) gives scale 200/100 = 2 and a 90 degree turn.
                savedMatrix.set(handlingSticker.matrix);
                PointF center = handlingSticker.getCenter();
                oldDistance = distance(center.x, center.y, x, y);
                oldAngle = angle(center.x, center.y, x, y);
                return ZOOM;
            }
        }
        // The selection is cleared first, so a touch on empty space leaves nothing selected and
        // returns NONE.
        handlingSticker = null;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                handlingSticker = stickers.get(i);
                savedMatrix.set(handlingSticker.matrix);
                return DRAG;
            }
        }
        return NONE;
    }

    private void onMove(MotionEvent event) {
        Matrix matrix = handlingSticker.matrix;
        // Taken before the matrix is reset. Scaling and rotating about the centre leave it in
        // place, so it stays valid through a zoom or pinch.
        PointF center = handlingSticker.getCenter();
        if (mode == DRAG) {
            matrix.set(savedMatrix);
            // The offset runs from the down point, not the last move, because the matrix starts
            // again from savedMatrix.
            matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            if (constrained) {
                center = handlingSticker.getCenter();
                // Shifts the centre back into 0..width and 0..height; a centre at x = -30 moves 30
                // pixels right.
                matrix.postTranslate(clamp(center.x, getWidth()) - center.x, clamp(center.y, getHeight()) - center.y);
            }
        } else if (mode == ZOOM || mode == PINCH) {
            float scale, rotation;
            if (mode == ZOOM) {
                scale = distance(center.x, center.y, event.getX(), event.getY()) / oldDistance;
                rotation = angle(center.x, center.y, event.getX(), event.getY()) - oldAngle;
            } else {
                scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance;
                rotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldAngle;
            }
            matrix.set(savedMatrix);
            // Scale, then rotate, both about the centre, applied to the matrix saved at gesture
            // start.
            matrix.postScale(scale, scale, center.x, center.y);
            matrix.postRotate(rotation, center.x, center.y);
        } else {
            // IDLE, DELETE and FLIP ignore moves; they act only on lift, if at all.
            return;
        }
        invalidate();
    }

    private void onUp(MotionEvent event) {
        Sticker sticker = handlingSticker;
        if (mode == DELETE) {
            stickers.remove(sticker);
            handlingSticker = null;
            if (listener != null) listener.onStickerDeleted(sticker);
        } else if (mode == FLIP) {
            sticker.flipped = !sticker.flipped;
            if (listener != null) listener.onStickerFlipped(sticker);
        } else if (mode == ZOOM) {
            if (listener != null) listener.onStickerZoomFinished(sticker);
        } else if (mode == DRAG) {
            // A short lift on the same sticker within the double-tap timeout is a double tap;
            // lastTapSticker is then cleared, so a third tap counts as a new click.
            if (distance(downX, downY, event.getX(), event.getY()) > touchSlop) {
                if (listener != null) listener.onStickerDragFinished(sticker);
            } else if (sticker == lastTapSticker && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapSticker = null;
                if (listener != null) listener.onStickerDoubleTapped(sticker);
            } else {
                lastTapSticker = sticker;
                lastTapTime = event.getEventTime();
                if (listener != null) listener.onStickerClicked(sticker);
            }
        }
        invalidate();
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(max, value));
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Degrees from atan2, in -180..180; a difference that jumps by 360 across that boundary still
     * gives the same turn.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
