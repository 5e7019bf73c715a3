package com.belvalor.photomixer.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's Adjust tools as colour matrices. Each call replaces the view's colour filter, and
 * a value of 0 leaves the picture as it is.
 */
public class ColorFilterGenerator {

    /**
     * Adds value (of 255) to red, green and blue; negative values darken.
     */
    public static void adjustBrightness(ImageView imageView, int value) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
        apply(imageView, cm);
    }

    /**
     * Stretches the channels about mid-grey by 1 + value / 100.
     */
    public static void adjustContrast(ImageView imageView, int value) {
        float scale = 1 + value / 100f;
        float offset = 127.5f * (1 - scale);
        ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
        apply(imageView, cm);
    }

    /**
     * Turns the hue by value degrees (kept within -180..180), keeping the luminance.
     */
    public static void adjustHue(ImageView imageView, int value) {
        double angle = Math.toRadians(Math.max(-180, Math.min(180, value)));
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        ColorMatrix cm = new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
        apply(imageView, cm);
    }

    /**
     * Raises the saturation to 1 + value / 50 times; -50 gives grey.
     */
    public static void adjustSaturation(ImageView imageView, int value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1 + value / 50f);
        apply(imageView, cm);
    }

    private static void apply(ImageView imageView, ColorMatrix cm) {
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}
