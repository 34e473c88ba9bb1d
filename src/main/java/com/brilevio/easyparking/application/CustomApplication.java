package com.brilevio.easyparking.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;

import app.helper.CrashHandler;
import app.helper.NetworkUtils;

public class CustomApplication extends Application {

    private static Context appContext;
    private static RequestQueue requestQueue;

    /**
     * The user's last location; null until the first fix.
     */
    public static LatLng location;

    /**
     * Whether the network is available; kept by NetworkChangeReceiver.
     */
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        requestQueue = Volley.newRequestQueue(appContext);
        ready = NetworkUtils.isNetworkAvailable(appContext);
        CrashHandler.install();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Cancels the requests tagged with this object (HttpRequests tags each with its context).
     */
    public static void cancelRequests(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
