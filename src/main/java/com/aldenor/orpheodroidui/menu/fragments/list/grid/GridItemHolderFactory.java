/*
 * Builds item holders through the list factory, then gives each holder's title a minimum of two
 * lines. Single-line and wrapped titles then reserve the same text height in grid cells.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.grid;

import android.view.ViewGroup;

import com.aldenor.orpheodroidui.menu.fragments.list.ListItemHolderFactory;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.BaseItemViewHolder;

public class GridItemHolderFactory extends ListItemHolderFactory {

    @Override
    public BaseItemViewHolder makeItem(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = super.makeItem(parent, viewType);
        holder.text.setMinLines(2);
        return holder;
    }

}
