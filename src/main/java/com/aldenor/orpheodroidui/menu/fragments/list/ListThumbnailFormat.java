package com.aldenor.orpheodroidui.menu.fragments.list;

/**
 * How a list item shows its thumbnail; a stop's poi_list_thumbnail_type names one.
 */
public enum ListThumbnailFormat {
    LeftAlign, FullWidthAutoHeight, FullWidthFixedHeight
}
