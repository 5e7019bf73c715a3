package com.belvalor.photomixer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterGeneratorTest {

    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /** The matrix now on the view, as 20 floats. */
    private float[] matrix() {
        ColorMatrix cm = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(cm);
        return cm.getArray();
    }

    /** Red, green and blue out of the matrix for an opaque input colour. */
    private float[] apply(float r, float g, float b) {
        float[] m = matrix();
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            out[i] = m[i * 5] * r + m[i * 5 + 1] * g + m[i * 5 + 2] * b + m[i * 5 + 3] * 255 + m[i * 5 + 4];
        }
        return out;
    }

    @Test
    public void zeroLeavesThePictureAsItIsForEveryKind() {
        float[] identity = new ColorMatrix().getArray();
        ColorFilterGenerator.adjustBrightness(view, 0);
        assertArrayEquals(identity, matrix(), 1e-5f);
        ColorFilterGenerator.adjustContrast(view, 0);
        assertArrayEquals(identity, matrix(), 1e-5f);
        ColorFilterGenerator.adjustHue(view, 0);
        assertArrayEquals(identity, matrix(), 1e-5f);
        ColorFilterGenerator.adjustSaturation(view, 0);
        assertArrayEquals(identity, matrix(), 1e-5f);
    }

    @Test
    public void eachKindChangesColoursAsItsSliderSays() {
        ColorFilterGenerator.adjustBrightness(view, 40);
        assertArrayEquals(new float[]{140, 90, 60}, apply(100, 50, 20), 1e-3f);
        // fade passes the progress negated
        ColorFilterGenerator.adjustBrightness(view, -40);
        assertArrayEquals(new float[]{60, 10, -20}, apply(100, 50, 20), 1e-3f);

        ColorFilterGenerator.adjustContrast(view, 100);
        assertArrayEquals(new float[]{127.5f, 327.5f, -72.5f}, apply(127.5f, 227.5f, 27.5f), 1e-3f);

        // a hue turn keeps grey grey and moves red away from red
        ColorFilterGenerator.adjustHue(view, 100);
        assertArrayEquals(new float[]{90, 90, 90}, apply(90, 90, 90), 1e-2f);
        float[] red = apply(255, 0, 0);
        assertTrue(red[1] > red[0]);

        ColorFilterGenerator.adjustSaturation(view, -50);
        float[] grey = apply(200, 40, 10);
        assertEquals(grey[0], grey[1], 1e-3f);
        assertEquals(grey[0], grey[2], 1e-3f);
    }
}
