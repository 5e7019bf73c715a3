package com.belvalor.photomixer.multipip;

import android.content.Context;

import java.util.ArrayList;

/**
 * Layout strip of the editing screen: thumbnails with the chosen one marked.
 */
public class HLCollageAdpter extends CollageAdpter {

    public HLCollageAdpter(Context context, ArrayList list) {
        super(context, list);
    }

    /**
     * Marks the item at position as the chosen one; it shows after notifyDataSetChanged.
     */
    public void background(int position) {
        selected = position;
    }
}
