package com.aldenor.orpheodroidui.menu;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.navigation.IOrpheoActionBar;

/**
 * What the activity hosting the menu fragments does for them.
 */
public interface IMenuActivityCallback {

    IOrpheoActionBar getOrpheoActionBar();

    /**
     * True for the fragment on top: the last popup, else the stop's screen.
     */
    boolean isCurrentFragment(Fragment fragment);

    void openStop(Stop stop);

    void closeLastPopUpFragment();
}
