/*
 * Puts the layout strip from the collage-editing screen through taps and drags sent as raw touch
 * events. setUp inflates the screen, fills the strip with six template drawables, records each
 * clicked position and lays the strip out at 200 by 100. The test reads item width from the first
 * child, so every touch position follows from whatever width the item layout gives. All events go
 * through dispatchTouchEvent at y = 50, the strip's vertical middle.
 */
package com.belvalor.photomixer.multipip.multiselect.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.HLCollageAdpter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The layout strip of activity_collage_editing, as CollageEditingActivity fills it. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    private HorizontalListView strip;
    /**
     * Positions reported by the click listener, in order; the list is compared whole, so a click
     * fired during a drag would show up.
     */
    private final ArrayList<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View screen = LayoutInflater.from(context).inflate(R.layout.activity_collage_editing, null);
        strip = screen.findViewById(R.id.hlv_Collage_1);
        HLCollageAdpter adapter = new HLCollageAdpter(context, new ArrayList<>(Arrays.asList(R.drawable.tpip3_1,
                R.drawable.tpip3_2, R.drawable.tpip3_3, R.drawable.tpip3_4, R.drawable.tpip3_5, R.drawable.tpip3_6)));
        strip.setAdapter(adapter);
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicks.add(position);
            }
        });
        layout();
    }

    /**
     * The 200 px width is what the scroll-limit assertion at the end is computed against.
     */
    private void layout() {
        strip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 200, 100);
    }

    private void touch(int action, float x) {
        // The event is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapFiresTheItemUnderTheFingerAfterScrollingSideways() {
        // With the strip unscrolled, x = item + 5 falls just inside the second item, position 1.
        int item = strip.getChildAt(0).getWidth();
        touch(MotionEvent.ACTION_DOWN, item + 5);
        touch(MotionEvent.ACTION_UP, item + 5);
        assertEquals(Arrays.asList(1), clicks);

        // Dragging left by two items brings item 3 under the same spot, with no click on the way.
        touch(MotionEvent.ACTION_DOWN, 190);
        touch(MotionEvent.ACTION_MOVE, 120);
        // The finger ends 2 * item left of where it went down, so the content scrolls by two item
        // widths and the next tap at item + 5 lands on position 1 + 2 = 3.
        touch(MotionEvent.ACTION_MOVE, 190 - 2 * item);
        touch(MotionEvent.ACTION_UP, 190 - 2 * item);
        touch(MotionEvent.ACTION_DOWN, item + 5);
        touch(MotionEvent.ACTION_UP, item + 5);
        assertEquals(Arrays.asList(1, 3), clicks);

        // It scrolls no further than its last item.
        touch(MotionEvent.ACTION_DOWN, 190);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_MOVE, -5000);
        // Six items make the content 6 * item wide in a 200 px view, so the largest offset is 6 *
        // item - 200. The drag to -5000 asks for far more and is held there; with 100 px items the
        // result would be 400.
        assertEquals(6 * item - 200, strip.getScrollX());
    }
}
