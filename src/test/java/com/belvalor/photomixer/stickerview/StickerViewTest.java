/*
 * Drives a StickerView holding one full-size child view and one drawable sticker. It checks where
 * touches go, which listener callbacks fire, what gets drawn and how a text sticker fits its text.
 * setUp lays the view out at 400 by 400, has the child count every touch it receives, and records
 * each callback by name. Touches are dispatched with explicit event times: taps 100 ms apart give
 * a double tap, while taps a second or more apart stand alone.
 */
package com.belvalor.photomixer.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.belvalor.photomixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in firing order; the gesture test compares the whole list.
     */
    private final List<String> events = new ArrayList<>();
    private StickerView view;
    private Sticker sticker;
    /**
     * Counts touches that reached the child view instead of being taken by the sticker view.
     */
    private int childTouches;

    @Before
    public void setUp() {
        view = new StickerView(context);
        View photo = new View(context);
        photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                childTouches++;
                return true;
            }
        });
        // The child fills the whole view, so any touch the sticker view passes on lands on it.
        view.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(Sticker s) { events.add("clicked"); }
            public void onStickerDeleted(Sticker s) { events.add("deleted"); }
            public void onStickerDragFinished(Sticker s) { events.add("dragged"); }
            public void onStickerZoomFinished(Sticker s) { events.add("zoomed"); }
            public void onStickerFlipped(Sticker s) { events.add("flipped"); }
            public void onStickerDoubleTapped(Sticker s) { events.add("doubleTapped"); }
        });
        sticker = new DrawableSticker(ContextCompat.getDrawable(context, R.drawable.s1));
        // The view is already laid out at 400 by 400 when the sticker is added; the first test
        // expects the sticker at its middle, (200, 200).
        view.addSticker(sticker);
    }

    private void touch(int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(long time, float x, float y) {
        touch(MotionEvent.ACTION_DOWN, time, x, y);
        // Up follows down 50 ms later at the same point, so there is no movement between them.
        touch(MotionEvent.ACTION_UP, time + 50, x, y);
    }

    @Test
    public void addedStickerIsCentredAndSelected() {
        PointF center = sticker.getCenter();
        assertEquals(200, center.x, 0.01);
        assertEquals(200, center.y, 0.01);
        assertSame(sticker, view.handlingSticker);
    }

    @Test
    public void stickerGesturesReachListenerAndOtherTouchesReachChildren() {
        // The first tap on the sticker's centre gives "clicked"; the second, 100 ms later, gives
        // "doubleTapped" rather than a second click.
        tap(0, 200, 200);
        assertTrue(StickerView.isStickerTouch);
        tap(100, 200, 200);
        float[] c = sticker.getCorners();
        // Corners are read as x, y pairs. A tap on the second pair flips the sticker, and a tap on
        // the first pair later deletes it, matching the asserted event order.
        tap(1000, c[2], c[3]);
        assertTrue(sticker.flipped);
        touch(MotionEvent.ACTION_DOWN, 2000, 200, 200);
        // A 60 px drag to the right moves the centre from 200 to 260.
        touch(MotionEvent.ACTION_MOVE, 2050, 260, 200);
        touch(MotionEvent.ACTION_UP, 2100, 260, 200);
        assertEquals(260, sticker.getCenter().x, 0.01);
        // Corners are read again because the drag moved them.
        c = sticker.getCorners();
        tap(3000, c[0], c[1]);
        assertTrue(view.stickers.isEmpty());
        assertEquals(Arrays.asList("clicked", "doubleTapped", "flipped", "dragged", "deleted"), events);
        assertEquals(0, childTouches);

        // With the sticker gone, a tap near the top-left corner is passed on; its down and up both
        // reach the child, so the count is 2.
        tap(4000, 10, 10);
        assertFalse(StickerView.isStickerTouch);
        assertEquals(2, childTouches);
    }

    @Test
    public void lockedViewDrawsNoHandlesAndTakesNoTouch() {
        CountingCanvas canvas = new CountingCanvas();
        view.draw(canvas);
        assertEquals(4, canvas.lines);
        assertEquals(4, canvas.bitmaps);

        // Locking removes all four lines and three of the four bitmap draws.
        view.setLocked(true);
        canvas = new CountingCanvas();
        view.draw(canvas);
        assertEquals(0, canvas.lines);
        assertEquals(1, canvas.bitmaps);

        // isStickerTouch is static, so it is reset here to keep a value left by another test from
        // deciding the result.
        StickerView.isStickerTouch = false;
        tap(0, 200, 200);
        assertFalse(StickerView.isStickerTouch);
        assertTrue(events.isEmpty());
        assertEquals(2, childTouches);
    }

    @Test
    public void textStickerRefitsOnFontChangeAndKeepsAlphaInColor() {
        TextSticker text = new TextSticker(context);
        text.setDrawable(box(300, 100));
        text.setText("A text sticker on two lines");
        // resizeText fits the text to the 300 by 100 box. The box then shrinks to 120 by 40 and
        // only setTypeface is called, so the checks show that the font change alone refits the
        // layout to the new box.
        text.resizeText();
        text.setDrawable(box(120, 40));
        text.setTypeface(Typeface.SERIF);
        assertEquals(120, text.layout.getWidth());
        assertTrue(text.layout.getHeight() <= 40);

        text.setTextColor(Color.RED);
        text.setAlpha(128);
        // Alpha 128 replaces the alpha of opaque red, giving 0x80FF0000.
        assertEquals(Color.argb(128, 255, 0, 0), text.getTextColor());
    }

    /**
     * A ShapeDrawable whose intrinsic size is the box the text sticker is given.
     */
    private static ShapeDrawable box(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * Counts drawLine calls and drawBitmap calls of the Rect overload without drawing them; other
     * draw calls go to Canvas as usual. It is backed by a 400 by 400 bitmap, the same size as the
     * view.
     */
    private static class CountingCanvas extends Canvas {
        int lines, bitmaps;

        CountingCanvas() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            bitmaps++;
        }
    }
}
