/*
 * Inflates the collage-selection screen under the app theme and gives two of its template grids
 * ten items each, expanding only the first. It then measures and lays out the whole screen at 480
 * by 800 and compares the two grid heights. Row height is read from the first laid-out child, so
 * the assertions hold whatever height the item layout gives.
 */
package com.belvalor.photomixer.multipip;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.belvalor.photomixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The template grids of activity_select_collage, stacked in its ScrollView. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableGridViewTest {

    @Test
    public void expandedGridShowsAllItsRowsInsideTheScrollView() {
        // Wrapping the application in AppTheme lets the layout's theme attributes resolve during
        // inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View screen = LayoutInflater.from(context).inflate(R.layout.activity_select_collage, null);
        ExpandableGridView expanded = screen.findViewById(R.id.grid_collage_1);
        ExpandableGridView plain = screen.findViewById(R.id.grid_collage_2);
        // Only the first grid is expanded; the second keeps the default behaviour and is the one
        // compared against.
        expanded.setExpanded(true);
        expanded.setAdapter(new CollageAdpter(context, new ArrayList<>(Collections.nCopies(10, R.drawable.tpip1_1))));
        plain.setAdapter(new CollageAdpter(context, new ArrayList<>(Collections.nCopies(10, R.drawable.tpip2_1))));

        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);

        // 10 items in 4 columns: three rows, all laid out; a grid not expanded gets one row.
        int row = expanded.getChildAt(0).getHeight();
        assertEquals(3 * row, expanded.getHeight());
        // All ten children exist after layout, so none of the three rows was dropped for lack of
        // room.
        assertEquals(10, expanded.getChildCount());
        assertEquals(row, plain.getHeight());
    }
}
