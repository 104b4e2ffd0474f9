package com.aldenor.orpheodroidutils.slideshow;

import android.graphics.Bitmap;

/**
 * A slide: the image asset's id, its legend, and its bitmap once downloaded.
 */
public class Image {

    public final String id;
    public final String description;
    public Bitmap bitmap;

    public Image(String id, String description) {
        this.id = id;
        this.description = description;
    }
}
