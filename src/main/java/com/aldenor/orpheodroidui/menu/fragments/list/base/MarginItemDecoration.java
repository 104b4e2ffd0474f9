/*
 * Spaces RecyclerView items with a fixed pixel gap above each item after the first.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One margin above every item but the first.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    protected final int itemMarginPx;

    public MarginItemDecoration(int itemMarginPx) {
        this.itemMarginPx = itemMarginPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view whose position is unknown gets NO_POSITION (-1), so it gets no margin either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = itemMarginPx;
        }
    }
}
