package com.aldenor.orpheodroidui.managers;

import android.content.Context;

import com.aldenor.orpheodroidui.R;

/**
 * Visioguide mode: the app runs on a device lent to visitors, set by the visioguide setting.
 */
public class VisioguideManager {

    public static boolean isVisioguide(Context context) {
        return context.getResources().getBoolean(R.bool.visioguide);
    }
}
