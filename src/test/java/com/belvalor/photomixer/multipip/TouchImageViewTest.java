package com.belvalor.photomixer.multipip;

import static com.belvalor.photomixer.TouchEvents.touch;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private TouchImageView a, b;
    private int movesA, movesB;

    @Before
    public void setUp() {
        a = pane();
        b = pane();
    }

    /** A 100x100 pane showing a 200x100 bitmap, so it can pan 50 px either way in x. */
    private TouchImageView pane() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        return view;
    }

    private static float value(TouchImageView view, int index) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void userPanIsMirroredToThePartnerWithoutEchoing() {
        // wired as MirrorActivity wires its two panes, layout 1: photo | left-right copy
        a.setOnTouchImageViewListener(() -> {
            movesA++;
            b.setImagePosition(a, 1);
        });
        b.setOnTouchImageViewListener(() -> {
            movesB++;
            a.setImagePosition(b, 1);
        });
        touch(a, MotionEvent.ACTION_DOWN, 0, 50, 50);
        touch(a, MotionEvent.ACTION_MOVE, 10, 20, 50);
        touch(a, MotionEvent.ACTION_UP, 20, 20, 50);

        // a shows bitmap x 65% at its centre, b the mirrored 35%
        assertEquals(-80, value(a, Matrix.MTRANS_X), 0.01);
        assertEquals(-20, value(b, Matrix.MTRANS_X), 0.01);
        assertEquals(1, movesA);
        assertEquals(0, movesB);
    }

    @Test
    public void pinchZoomIsCopied() {
        a.layout(0, 0, 400, 400);
        b.layout(0, 0, 400, 400);
        a.setOnTouchImageViewListener(() -> b.setImagePosition(a, 9));
        touch(a, MotionEvent.ACTION_DOWN, 30, 150, 200);
        touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 150, 200, 250, 200);
        touch(a, MotionEvent.ACTION_MOVE, 50, 50, 200, 350, 200);
        touch(a, MotionEvent.ACTION_MOVE, 60, 0, 200, 400, 200);

        float scale = value(a, Matrix.MSCALE_X);
        assertEquals(true, scale > 4);
        assertEquals(scale, value(b, Matrix.MSCALE_X), 0.001);
        assertEquals(value(a, Matrix.MTRANS_Y), value(b, Matrix.MTRANS_Y), 0.001);
    }

    @Test
    public void fourPanesMirrorByTheirFlips() {
        touch(a, MotionEvent.ACTION_DOWN, 70, 50, 50);
        touch(a, MotionEvent.ACTION_MOVE, 80, 20, 50);
        // layout 14 is B H / H B: top left against bottom right shows the same flip
        b.setImagePosition1(a, 14, 3, 6);
        assertEquals(-80, value(b, Matrix.MTRANS_X), 0.01);
        b.setImagePosition1(a, 14, 3, 5);
        assertEquals(-20, value(b, Matrix.MTRANS_X), 0.01);
        // layout 5 is B H / V R: bottom right differs from top left in columns
        b.setImagePosition1(a, 5, 3, 6);
        assertEquals(-20, value(b, Matrix.MTRANS_X), 0.01);
        // shapes alternate photo and flipped copy
        b.setShapeImagePosition1(a, 1, 3);
        assertEquals(-80, value(b, Matrix.MTRANS_X), 0.01);
    }
}
