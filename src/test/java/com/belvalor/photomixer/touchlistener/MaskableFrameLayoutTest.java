/*
 * Checks that MaskableFrameLayout draws its child only where a mask drawable is opaque. A red
 * child is drawn over a bitmap already filled with blue, so any pixel the mask blocks keeps its
 * blue.
 */
package com.belvalor.photomixer.touchlistener;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belvalor.photomixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskableFrameLayoutTest {

    @Test
    public void childShowsOnlyWhereTheMaskIsOpaque() {
        MaskableFrameLayout layout = new MaskableFrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        // set before the layout has a size, as the editor does; ic_circle is clear in its corners
        layout.setMask(R.drawable.ic_circle);
        // Exact 100x100 specs give the layout its size only at this point, after setMask, so the
        // mask must still take effect once a size is known.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.BLUE);
        layout.draw(new Canvas(out));
        assertEquals(Color.BLUE, out.getPixel(2, 2));
        // (50, 50) is the centre, inside the circle, where the red child has to come through.
        assertEquals(Color.RED, out.getPixel(50, 50));
    }
}
