package com.aldenor.orpheodroidui.menu.fragments.list.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidui.menu.fragments.list.base.MarginItemDecoration;

/**
 * Offsets for a two-column grid. The parent's offsets are applied first, and then the column and
 * row gaps are set over them.
 */
public class GridItemMarginDecoration extends MarginItemDecoration {

    public GridItemMarginDecoration(int itemMarginPx) {
        super(itemMarginPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // add margin to the left for items at odd positions (second column)
        if (parent.getChildAdapterPosition(view) % 2 != 0) {
            outRect.left = itemMarginPx;
        }

        // add margin to the top for items below the first row only
        outRect.top = parent.getChildAdapterPosition(view) > 1 ? itemMarginPx : 0;
    }

}
