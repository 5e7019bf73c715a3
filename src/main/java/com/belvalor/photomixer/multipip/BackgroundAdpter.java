package com.belvalor.photomixer.multipip;

import android.content.Context;

import java.util.ArrayList;

/**
 * Background preset strip: shows each FrameModel's thumbnail, with the chosen one marked.
 */
public class BackgroundAdpter extends HLCollageAdpter {

    public BackgroundAdpter(Context context, ArrayList<FrameModel> list) {
        super(context, list);
    }

    @Override
    int getThumbnail(int position) {
        return ((FrameModel) getItem(position)).getThumbId();
    }
}
