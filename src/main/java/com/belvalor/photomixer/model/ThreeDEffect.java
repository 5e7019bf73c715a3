package com.belvalor.photomixer.model;

import android.graphics.drawable.Drawable;

/**
 * A 3D mirror effect as its adapter reads it. Nothing creates one: the effect list has no data.
 */
public class ThreeDEffect {

    private Drawable image;
    private String title;
    private int shape;
    private int position;
    private int dimen;

    public Drawable getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getShape() {
        return shape;
    }

    public int getPosition() {
        return position;
    }

    public int getDimen() {
        return dimen;
    }
}
