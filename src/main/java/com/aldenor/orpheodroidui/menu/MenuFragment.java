/*
 * The base of the stop screens in the menu. It resolves the stop to show from its arguments and
 * keeps the tour, a file persistence and the host activity's callback for subclasses to use.
 */
package com.aldenor.orpheodroidui.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;

/**
 * A screen of a stop of the current tour, whose id is the MenuActivity.EXTRA_STOP_ID argument.
 * Subclasses call super.onCreateView first, then build their own view.
 */
public abstract class MenuFragment extends Fragment {

    protected Tour mTour;
    protected Stop mStop;
    protected IDataPersistence dataPersistence;
    protected IMenuActivityCallback orpheoActivityCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMenuActivityCallback) {
            // Left null when the host does not implement the callback interface.
            orpheoActivityCallback = (IMenuActivityCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTour = TourMLManager.getInstance().getCurrentTour();
        // Null when the id names no stop in the current tour.
        mStop = TourMLManager.getInstance().getStop(requireArguments().getString(MenuActivity.EXTRA_STOP_ID));
        dataPersistence = new DataFilesPersistence(getContext());
        // Returning null means no view is built here; subclasses build and return their own view
        // after this call has filled the fields.
        return null;
    }

    protected void updateActionBar() {
    }

    public abstract void refresh();

    public abstract void clear();
}
