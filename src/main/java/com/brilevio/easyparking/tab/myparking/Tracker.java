package com.brilevio.easyparking.tab.myparking;

import android.app.Activity;
import android.util.Log;

/**
 * Counts the visits of the parking map since init, and logs each with its screen.
 */
public class Tracker {

    private static final String TAG = Tracker.class.getSimpleName();

    private static int visits;

    public static void init() {
        visits = 0;
    }

    public static void track(Activity activity) {
        visits++;
        Log.i(TAG, activity.getClass().getSimpleName() + " visit " + visits);
    }
}
