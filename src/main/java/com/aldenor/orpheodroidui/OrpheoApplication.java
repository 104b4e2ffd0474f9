/*
 * Reads the debug_mode boolean resource once at startup into a static flag that any code can read
 * afterwards.
 */
package com.aldenor.orpheodroidui;

import android.app.Application;

public class OrpheoApplication extends Application {

    /**
     * From the debug_mode setting.
     */
    public static boolean isDebugModeEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        isDebugModeEnabled = getResources().getBoolean(R.bool.debug_mode);
    }
}
