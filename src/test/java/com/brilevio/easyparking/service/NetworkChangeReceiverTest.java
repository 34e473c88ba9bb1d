/*
 * Tests NetworkChangeReceiver through connectivity broadcasts to MainTabActivity. Online, the map
 * loads three markers from the seeded back end. Going offline clears CustomApplication.ready and
 * logs offline. Coming back online sets ready again and reloads the markers. Its static listener
 * list must hold only the live screen's listener after the main screen is destroyed and built
 * again.
 */
package com.brilevio.easyparking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;

import com.baidu.mapapi.map.MapView;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Before
    public void setUp() throws Exception {
        // The listener list is static, so it is cleared for counts to start from zero in each
        // test.
        NetworkChangeReceiver.listeners.clear();
        Backend.start();
    }

    @Test
    public void eachChangeRefreshesSetsReadyAndTellsTheListeners() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        final MapView map = (MapView) activity.findViewById(R.id.mapView);
        // Waits for the three seeded parks to appear on the map.
        Backend.waitUntil(() -> map.getMap().getMarkers().size() == 3);

        // A null active network makes the next broadcast an offline one.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.waitUntil(() -> !CustomApplication.ready);
        assertEquals("offline", ShadowLog.getLogsForTag("MyTelvaLio").get(ShadowLog.getLogsForTag("MyTelvaLio").size() - 1).msg);

        // The map is cleared so only a reload after reconnecting can bring the markers back.
        map.getMap().clear();
        shadowOf(manager).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.waitUntil(() -> CustomApplication.ready && map.getMap().getMarkers().size() == 3);
        assertTrue(CustomApplication.ready);
        assertFalse(NetworkChangeReceiver.listeners.isEmpty());
    }

    @Test
    public void aChangeAfterARelaunchReachesOnlyTheLiveScreens() throws Exception {
        ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabWidget tabs = (TabWidget) first.get().findViewById(android.R.id.tabs);
        // Opening the second and third tabs lets their screens register as listeners too.
        tabs.getChildTabViewAt(1).performClick();
        tabs.getChildTabViewAt(2).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses, then the full teardown, end the first main screen.
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        first.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        first.pause().stop().destroy();

        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        again.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the relaunched screen's listener is left; those of the destroyed screen are gone.
        assertEquals(1, NetworkChangeReceiver.listeners.size());
    }
}
