package com.belvalor.photomixer.model;

/**
 * A frame choice: its picker icon and the mask drawable the photo is shown through.
 */
public class Mask {

    private int thumb;
    private int image;

    public Mask(int thumb, int image) {
        this.thumb = thumb;
        this.image = image;
    }

    public int getThumb() {
        return thumb;
    }

    public int getImage() {
        return image;
    }
}
