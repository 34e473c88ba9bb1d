package com.brilevio.easyparking.tab.myparking;

import android.content.Context;
import android.util.Log;

import app.helper.NetworkUtils;

/**
 * The parking helper's view of the network: refreshed on each connectivity change, it keeps
 * whether the helper is online and logs each change of that state.
 */
public class MyTelvaLio {

    private static final String TAG = MyTelvaLio.class.getSimpleName();

    private static boolean online;

    public static void refresh(Context context) {
        boolean available = NetworkUtils.isNetworkAvailable(context);
        if (available != online) {
            Log.i(TAG, available ? "online" : "offline");
        }
        online = available;
    }
}
