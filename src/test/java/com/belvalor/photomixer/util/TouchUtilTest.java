/*
 * Checks under Robolectric that CustomViewPager ignores a left swipe while paging is disabled and
 * moves to the next page once paging is enabled again. The test builds a real activity and hosts a
 * three-page pager in it. It sizes the pager by hand and replays the same synthetic drag through
 * dispatchTouchEvent each time. The one pager instance carries its state from the first swipe into
 * the second.
 */
package com.belvalor.photomixer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent event(int action, long time, float x, float y) {
        // Every event shares down time 0, so the down and its later moves read as one gesture; the
        // last argument is the meta state.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    private static void layout(View view) {
        // Exact 300 x 300 specs give the pager a width to page across, since it has none until it
        // is measured and laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
    }

    @Test
    public void customViewPagerTakesNoSwipeWithPagingOff() {
        CustomViewPager pager = new CustomViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        layout(pager);

        pager.setPagingEnabled(false);
        // With paging off, none of the drag is taken and the page stays at 0.
        assertFalse(swipeLeft(pager));
        assertEquals(0, pager.getCurrentItem());

        pager.setPagingEnabled(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Drags from the right edge to the left one; true if the pager took any of it. */
    private static boolean swipeLeft(View pager) {
        // The drag runs from x = 280 to x = 30 in 50 px steps, 100 ms apart, which covers 250 of
        // the pager's 300 px.
        boolean taken = pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 280, 150));
        for (int i = 1; i <= 5; i++) {
            taken |= pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, i * 100, 280 - i * 50, 150));
        }
        // The non-short-circuit | (like the |= above) dispatches every event even after one was
        // taken, so the gesture always ends with its UP.
        return pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 600, 30, 150)) | taken;
    }
}
