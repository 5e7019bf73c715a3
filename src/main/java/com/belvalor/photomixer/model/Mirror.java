package com.belvalor.photomixer.model;

/**
 * A mirror layout: dimen is the pane count (2 or 4), orientation the LinearLayout orientation of
 * two panes, position the layout code and image the thumbnail drawable.
 */
public class Mirror {

    private String name;
    private int dimen;
    private int orientation;
    private int position;
    private int image;

    public Mirror(String name, int dimen, int orientation, int position, int image) {
        this.name = name;
        this.dimen = dimen;
        this.orientation = orientation;
        this.position = position;
        this.image = image;
    }

    public int getDimen() {
        return dimen;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPosition() {
        return position;
    }

    public int getImage() {
        return image;
    }
}
