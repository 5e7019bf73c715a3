/*
 * Sends one-finger and two-finger touch sequences to a plain 200 by 200 view through the shared
 * touch helper. It checks the translation and scale the listener applies.
 */
package com.belvalor.photomixer.multitouch;

import static com.belvalor.photomixer.TouchEvents.touch;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchListenerTest {

    @Test
    public void dragMovesAndPinchScalesTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 200);
        view.setOnTouchListener(new MultiTouchListener());

        touch(view, MotionEvent.ACTION_DOWN, 0, 10, 10);
        // The finger goes from (10, 10) to (40, 30), a move of 30 right and 20 down, which becomes
        // the view's translation.
        touch(view, MotionEvent.ACTION_MOVE, 10, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 20, 40, 30);
        assertEquals(30, view.getTranslationX(), 0.01);
        assertEquals(20, view.getTranslationY(), 0.01);

        // a pinch about the view's centre scales it and leaves it in place
        touch(view, MotionEvent.ACTION_DOWN, 30, 50, 100);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 100, 150, 100);
        // The fingers start 100 apart (50 and 150) and end 150 apart (25 and 175), a ratio of 1.5.
        // Their midpoint stays at x = 100, the view's centre, so translationX stays at 30.
        touch(view, MotionEvent.ACTION_MOVE, 50, 25, 100, 175, 100);
        assertEquals(1.5f, view.getScaleX(), 0.01);
        assertEquals(1.5f, view.getScaleY(), 0.01);
        assertEquals(30, view.getTranslationX(), 0.01);
    }
}
