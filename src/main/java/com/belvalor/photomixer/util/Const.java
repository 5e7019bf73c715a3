package com.belvalor.photomixer.util;

import android.app.ProgressDialog;
import android.view.View;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.model.StickerData;

import java.util.ArrayList;

/**
 * Values the screens share: tint colour resource ids, visibility values, the sticker selection
 * and the intent key of a saved image's path.
 */
public class Const {

    public static int selectedColor = R.color.colorAccent;
    public static int normalColor = R.color.normalColor;
    public static int normalColorwhite = R.color.white;
    public static int transparentColor = R.color.transparentColor;

    public static int viewVisible = View.VISIBLE;
    public static int viewGone = View.GONE;
    public static int visibleLayout = View.VISIBLE;
    public static int goneLayout = View.GONE;

    /**
     * Sticker names s0..s391 with their selection; stickerValue counts the selected ones (max 10).
     */
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    public static int stickerValue = 0;

    public static String selectedImg;

    public static final String INT_STOREPATH = "store_path";

    /**
     * Dismisses the dialog if it is showing; a window already gone is ignored.
     */
    public static void dismissWithCheck(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the activity's window was already removed
        }
    }
}
