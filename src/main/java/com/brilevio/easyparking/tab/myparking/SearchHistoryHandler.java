/*
 * Delivers history loaded off the UI thread to ParkSearchHistroyActivity.refreshList, holding the
 * activity only through a weak reference so a pending message does not keep it alive.
 */
package com.brilevio.easyparking.tab.myparking;

import android.os.Handler;
import android.os.Message;

import com.brilevio.easyparking.bean.ParkSuggestionInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Search history loading handler
 */
class SearchHistoryHandler extends Handler {
    /**
     * The only message code this handler acts on; any other what value is ignored.
     */
    static final int                        MSG_LOAD_HISTORY = 4369;

    WeakReference<ParkSearchHistroyActivity> activityRef;

    public SearchHistoryHandler(ParkSearchHistroyActivity activity) {
        activityRef = new WeakReference<ParkSearchHistroyActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOAD_HISTORY) {
            ParkSearchHistroyActivity activity = activityRef.get();
            // If the activity has already been collected, the loaded list is dropped.
            if (activity != null) {
                activity.refreshList((List<ParkSuggestionInfo>) msg.obj);
            }
        }
    }
}
