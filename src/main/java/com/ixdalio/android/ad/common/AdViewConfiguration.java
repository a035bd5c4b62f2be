package com.ixdalio.android.ad.common;

/**
 * An ad unit id with the size of the ad it serves.
 */
public class AdViewConfiguration {

    private final String id;
    private final int width;
    private final int height;

    /**
     * AdFactory.addId builds one with width and height 0 for an id given without a size.
     */
    public AdViewConfiguration(String id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
