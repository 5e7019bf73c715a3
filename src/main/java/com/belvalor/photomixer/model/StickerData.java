package com.belvalor.photomixer.model;

/**
 * A sticker drawable's name and whether the user has picked it.
 */
public class StickerData {

    private String name;
    private boolean selected;

    public StickerData(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
