/*
 * Shows stops in a two-column grid whose cell size is derived from the height of the layout.
 * onCreateView reads the maximum number of rows on screen from the stop's "grid_max_row_on_screen"
 * property. On resume and on configuration change, a global-layout listener recomputes the cell
 * size from the measured layout and passes it to the adapter. The build methods give the base
 * fragment grid-specific holders, span sizes and margins.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.grid;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.ListAdapter;
import com.aldenor.orpheodroidui.menu.fragments.list.ListThumbnailFormat;
import com.aldenor.orpheodroidui.menu.fragments.list.base.BaseStopListFragment;
import com.aldenor.orpheodroidui.menu.fragments.list.base.MarginItemDecoration;

public class StopGridFragment extends BaseStopListFragment {

    private static final String PROPERTY_MAX_ROW_ON_SCREEN = "grid_max_row_on_screen";
    /**
     * Serves both as the grid's span count and as the default row limit when the property is
     * absent.
     */
    private static final int GRID_COLUMN_NUMBER = 2;

    private int maxRowOnScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Integer prop = TourMLManager.getInstance().getIntProperty(mStop, PROPERTY_MAX_ROW_ON_SCREEN);
        // A missing property falls back to two rows. This runs in onCreateView, so maxRowOnScreen
        // is set before onResume computes sizes.
        maxRowOnScreen = prop != null ? prop : GRID_COLUMN_NUMBER;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLayout may not have its final size yet, so the computation waits for the next layout
        // pass instead of reading the height now.
        updateItemsSize(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is expected to change here. The listener stays attached until it does.
        updateItemsSize(true);
    }

    @Override
    protected MarginItemDecoration buildMarginItemDecoration() {
        int itemMarginPx = getResources().getDimensionPixelSize(R.dimen.list_item_divider_height);
        return new GridItemMarginDecoration(itemMarginPx);
    }

    @Override
    protected ListAdapter buildAdapter() {
        // Without a context, no adapter is built and null is returned to the base fragment.
        if (getContext() == null) {
            return null;
        }
        ListAdapter listAdapter = new ListAdapter(getContext(), dataPersistence);
        listAdapter.setItemHolderFactory(new GridItemHolderFactory());
        return listAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager buildLayoutManager() {
        return new CustomGridLayoutManager(getContext(), GRID_COLUMN_NUMBER);
    }

    @Override
    protected ListThumbnailFormat getThumbnailFormat(Stop stop) {
        return ListThumbnailFormat.FullWidthFixedHeight;
    }

    /**
     * The size captured before the listener is attached lets the configuration-change case tell a
     * new layout apart from a pass that still has the old dimensions. Every callback pushes a size
     * to the adapter, including the one that removes the listener.
     */
    private void updateItemsSize(final boolean onConfigurationChanged) {
        final int oldHeight = mLayout.getHeight();
        final int oldWidth = mLayout.getWidth();
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After a configuration change, keep listening until either dimension has changed
                if (!onConfigurationChanged || mLayout.getHeight() != oldHeight || mLayout.getWidth() != oldWidth) {
                    // On resume the listener is removed after its first callback.
                    mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int itemsSize = getItemsSize();
                listAdapter.updateItemSize(itemsSize);
            }
        });
    }

    /**
     * With 7 items, a row limit of 2, a height of 1000 and a divider of 10: ceil(7/2) = 4 rows,
     * capped to 2. The margin is 10, the item size is (1000 - 10) / 2 = 495, and since 7 > 4 the
     * result is 475. With zero items the row count is raised to 1, which avoids dividing by zero
     * and gives the full height.
     */
    private int getItemsSize() {
        int rowNumber = (int) Math.ceil(listAdapter.getItemCount() / (float) GRID_COLUMN_NUMBER);
        if (rowNumber > maxRowOnScreen) {
            rowNumber = maxRowOnScreen;
        }
        if (rowNumber < 1) {
            rowNumber = 1;
        }

        int totalMarginSize = (rowNumber - 1) * getResources().getDimensionPixelSize(R.dimen.list_item_divider_height);
        int itemSize = (mLayout.getHeight() - totalMarginSize) / rowNumber;

        // Shrink items when not all rows fit on screen
        if (listAdapter.getItemCount() > rowNumber * GRID_COLUMN_NUMBER) {
            itemSize -= 20;
        }

        return itemSize;
    }

}
