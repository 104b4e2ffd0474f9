package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Firebase Analytics, which is not served here: it sends nothing and keeps the last
 * screen name, so that a run can read it.
 */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private String currentScreen;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }
}
