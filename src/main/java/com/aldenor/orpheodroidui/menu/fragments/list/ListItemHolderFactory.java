/*
 * Builds the view holder for one list row. The view type is read as an index into
 * ListThumbnailFormat's values. LeftAlign gets the left-aligned layout and holder, and both
 * full-width formats share the full-thumbnail layout.
 */
package com.aldenor.orpheodroidui.menu.fragments.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.BaseItemViewHolder;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.FullThumbnailViewHolder;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.LeftAlignThumbnailViewHolder;

/**
 * Makes the holder of a ListThumbnailFormat, whose ordinal is the view type.
 */
public class ListItemHolderFactory {

    public BaseItemViewHolder makeItem(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A view type outside the enum's ordinal range throws ArrayIndexOutOfBoundsException here.
        // For example, view type 1 is FullWidthAutoHeight, so it falls through to the
        // full-thumbnail holder.
        if (ListThumbnailFormat.values()[viewType] == ListThumbnailFormat.LeftAlign) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new LeftAlignThumbnailViewHolder(inflater.inflate(R.layout.list_item_left_align, parent, false));
        }
        return new FullThumbnailViewHolder(inflater.inflate(R.layout.list_item_full_thumbnail, parent, false));
    }
}
