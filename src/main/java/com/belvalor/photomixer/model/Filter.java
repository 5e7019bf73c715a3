package com.belvalor.photomixer.model;

/**
 * A filter choice: its thumbnail drawable and its label.
 */
public class Filter {

    private int imgFilterID;
    private String filterName;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }
}
