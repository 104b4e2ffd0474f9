/*
 * A Button that serves as the action bar's back control. It maps the interface calls onto its own
 * visibility and click listener.
 */
package com.aldenor.orpheodroidui.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The action bar's back button.
 */
public class OrpheoActionBar extends Button implements IOrpheoActionBar {

    public OrpheoActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void displayBack(boolean display) {
        // INVISIBLE rather than GONE, so the hidden button keeps its layout space.
        setVisibility(display ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setOnClickBackListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
