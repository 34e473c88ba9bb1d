/*
 * On each connectivity-change broadcast, refreshes MyTelvaLio, stores whether a network is now
 * available in CustomApplication.ready, then calls every listener in the static listeners list, in
 * insertion order.
 */
package com.brilevio.easyparking.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.helper.NetworkUtils;

import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.tab.myparking.MyTelvaLio;

import java.util.ArrayList;

/**
 *
 * 网络变化接收器
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Static, so every receiver instance notifies the same listeners; the callback passes no
     * state, and ready is already updated when it runs.
     */
    public static ArrayList<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();


    @Override
    public void onReceive(Context context, Intent intent) {
            Log.i("dsc","dsc");
        if (intent.getAction().equals(connectivityAction)) {
        	MyTelvaLio.refresh(context);
            CustomApplication.ready = NetworkUtils.isNetworkAvailable(context);
            //通知各观察者网络状态变化
            if(listeners.size() > 0)
            for(NetworkChangeListener listener : listeners)
                    listener.onConnectivityChanged();
        }
    }

    public interface NetworkChangeListener {
        void onConnectivityChanged();
    }
}
