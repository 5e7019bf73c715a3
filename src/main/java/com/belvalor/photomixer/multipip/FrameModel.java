package com.belvalor.photomixer.multipip;

/**
 * A background preset: the small thumbnail shown in the strip and the full image decoded when
 * the preset is chosen.
 */
public class FrameModel {

    private final int thumbId;
    private final int frmId;

    public FrameModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
