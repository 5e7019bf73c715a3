package com.belvalor.photomixer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.belvalor.photomixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the editing screens: centre crop, blur, and saving a finished picture.
 */
public class ImageOperation {

    /**
     * Returns the centred square of src, its side the shorter of width and height.
     */
    public static Bitmap cropCenter(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
    }

    /**
     * Returns a new bitmap: src scaled by scale, then blurred over radius pixels by two rounds of
     * horizontal and vertical box blur. src is left as it is.
     */
    public static Bitmap fastblur(Bitmap src, float scale, int radius) {
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < 2; i++) {
            boxBlur(pix, tmp, w, h, radius);
            boxBlur(tmp, pix, h, w, radius);
        }
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each row of in (w wide, h high) over a window of 2r+1, edges repeated, and writes
     * the result transposed into out, so a second call blurs the columns.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
                int p = in[row + Math.min(x + r + 1, w - 1)];
                int q = in[row + Math.max(x - r, 0)];
                a += (p >>> 24) - (q >>> 24);
                red += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
                g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
                b += (p & 0xff) - (q & 0xff);
            }
        }
    }

    /**
     * Saves bmp as a JPEG named from name plus a unique suffix in the app's folder under the
     * public Pictures folder, has the media scanner add it to the gallery and returns its
     * absolute path, or null when it can't be written.
     */
    public static String takeScreenshot(Context context, Bitmap bmp, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        dir.mkdirs();
        try {
            File file = File.createTempFile(name + "_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageOperation", "can't save " + name, e);
            return null;
        }
    }
}
