/*
 * Lets callers show or hide the back button and set its click listener.
 */
package com.aldenor.orpheodroidui.navigation;

import android.view.View;

public interface IOrpheoActionBar {

    void displayBack(boolean display);

    void setOnClickBackListener(View.OnClickListener listener);
}
