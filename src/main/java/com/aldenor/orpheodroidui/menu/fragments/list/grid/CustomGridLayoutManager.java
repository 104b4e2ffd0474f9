/*
 * Lays out grid items where every item takes one span, except that when the adapter holds an odd
 * number of items the last one takes two. Each time items change, the manager passes the adapter's
 * item count to the inner lookup, so the lookup's count and its cached span indexes follow the
 * adapter.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.grid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {

    private GridSpanSizeLookup gridSpanSizeLookup;

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        init();
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        init();
    }

    /**
     * Every constructor ends here, so the lookup is installed before any layout pass. It starts at
     * a count of zero, which gives span 1 to every position until onItemsChanged runs.
     */
    private void init(){
        gridSpanSizeLookup = new GridSpanSizeLookup(0);
        this.setSpanSizeLookup(gridSpanSizeLookup);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);

        // A missing adapter counts as zero items, so every position gets span 1.
        int itemCount = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;

        gridSpanSizeLookup.setItemCount(itemCount);
    }

    private class GridSpanSizeLookup extends SpanSizeLookup {

        private int itemCount;

        GridSpanSizeLookup(int itemCount) {
            this.itemCount = itemCount;
        }

        /**
         * With 5 items, positions 0 to 3 return 1 and position 4 returns 2. With 4 items, every
         * position returns 1.
         */
        @Override
        public int getSpanSize(int position) {
            // With an odd item count, the last item spans the full row
            if (itemCount % 2 == 0 || position < itemCount - 1) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Clearing the span index cache makes the grid recompute positions from the new count;
         * otherwise indexes cached under the old count would stay in use.
         */
        void setItemCount(int itemCount) {
            this.itemCount = itemCount;
            invalidateSpanIndexCache();
        }

    }

}
