/*
 * Builds the list screen for the current stop. onCreateView makes a RecyclerView, fills its
 * adapter with the stop's child stops and display flags from TourMLManager, then sets the layout
 * manager, item spacing and adapter. Subclasses change one piece by overriding the build or format
 * method that onCreateView calls. A row click hands the clicked stop to the activity callback,
 * which opens it.
 */
package com.aldenor.orpheodroidui.menu.fragments.list.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.MenuFragment;
import com.aldenor.orpheodroidui.menu.fragments.list.ListAdapter;
import com.aldenor.orpheodroidui.menu.fragments.list.ListItemHolderFactory;
import com.aldenor.orpheodroidui.menu.fragments.list.ListThumbnailFormat;

/**
 * The list screen: the stop's child stops, one per row. Subclasses change the adapter, layout
 * manager, margins and format.
 */
public class BaseStopListFragment extends MenuFragment {

    /**
     * The screen's root view, created anew on each onCreateView.
     */
    protected RecyclerView mLayout;
    protected ListAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayout = new RecyclerView(getContext());
        listAdapter = buildAdapter();
        // Which screen or activity a stop opens is left to the activity; this fragment only
        // forwards the clicked stop.
        listAdapter.setOnItemClickListener(stop -> orpheoActivityCallback.openStop(stop));
        TourMLManager tourMLManager = TourMLManager.getInstance();
        // The format and both flags are read from the parent stop, not from each child, so every
        // row of one list shares them.
        listAdapter.setStops(tourMLManager.getChildStops(mTour, mStop), getThumbnailFormat(mStop),
                tourMLManager.isProperty(mStop, "list_display_keycode"), tourMLManager.isProperty(mStop, "list_center_text"));
        mLayout.setLayoutManager(buildLayoutManager());
        mLayout.addItemDecoration(buildMarginItemDecoration());
        mLayout.setAdapter(listAdapter);
        return mLayout;
    }

    protected ListAdapter buildAdapter() {
        ListAdapter adapter = new ListAdapter(getContext(), dataPersistence);
        adapter.setItemHolderFactory(new ListItemHolderFactory());
        return adapter;
    }

    protected RecyclerView.LayoutManager buildLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected MarginItemDecoration buildMarginItemDecoration() {
        // The item gap comes from the list_item_divider_height dimension in pixels; the tests
        // expect 4 px between rows.
        return new MarginItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_item_divider_height));
    }

    /**
     * Subclasses may override this to force another format.
     */
    protected ListThumbnailFormat getThumbnailFormat(Stop stop) {
        String format = TourMLManager.getInstance().getProperty(stop, "poi_list_thumbnail_type");
        // A missing property falls back to LeftAlign. A value that does not exactly match a
        // constant name, case included, makes valueOf throw IllegalArgumentException.
        return format != null ? ListThumbnailFormat.valueOf(format) : ListThumbnailFormat.LeftAlign;
    }

    /**
     * Rows are set once in onCreateView; refresh and clear do nothing here.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
    }
}
