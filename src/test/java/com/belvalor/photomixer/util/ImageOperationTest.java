/*
 * Checks two bitmap helpers of ImageOperation under Robolectric. fastblur must return a new
 * blurred bitmap and leave its source's pixels as they were. cropCenter must cut the square
 * centred on the longer side.
 */
package com.belvalor.photomixer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageOperationTest {

    @Test
    public void fastblurBlursANewBitmapAndLeavesTheSourceAlone() {
        // Left half is black (x 0 to 19) and right half is white (20 to 39), so the only colour
        // step lies between x = 19 and x = 20.
        Bitmap src = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 4; y++) {
                src.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = ImageOperation.fastblur(src, 1.0f, 3);

        assertEquals(40, blurred.getWidth());
        assertEquals(Color.BLACK, src.getPixel(19, 0));
        assertEquals(Color.WHITE, src.getPixel(20, 0));
        // Pixel 19 touches the white half, so the blur must put its red channel strictly between
        // black and white, with the white side still brighter.
        int edge = Color.red(blurred.getPixel(19, 0));
        assertTrue(edge > 0 && edge < 255);
        assertTrue(Color.red(blurred.getPixel(20, 0)) > edge);
        // Both ends lie far beyond radius 3 from the step, so they keep their colours.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(39, 3));
    }

    @Test
    public void cropCenterCutsTheCentredSquare() {
        Bitmap src = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Pixel (4,0) falls just outside the crop, while (5,0) becomes its first column.
        src.setPixel(4, 0, Color.BLUE);
        src.setPixel(5, 0, Color.RED);
        src.setPixel(24, 19, Color.GREEN);

        // From 30 x 20 the square is 20 wide at offset (30 - 20) / 2 = 5, so source (5,0) maps to
        // (0,0) and (24,19) to (19,19).
        Bitmap crop = ImageOperation.cropCenter(src);

        assertEquals(20, crop.getWidth());
        assertEquals(20, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(0, 0));
        assertEquals(Color.GREEN, crop.getPixel(19, 19));
    }
}
