/*
 * Robolectric tests of the ad carousels on main tabs 1 and 2. Each test opens MainTabActivity
 * through openTab, switches to a tab and inspects the ViewFlow in that tab's fragment: whether it
 * has an adapter, which drawable the selected item's image holds, and the selected position after
 * main-looper time passes. Network state is driven by swapping the shadow ConnectivityManager's
 * active NetworkInfo and then broadcasting CONNECTIVITY_ACTION. AdCache is read to confirm that
 * loaded ads were stored, and it is seeded so that offline starts have something to show.
 */
package com.brilevio.easyparking.tab.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabWidget;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.bean.Ad;
import com.brilevio.easyparking.service.NetworkChangeReceiver;
import com.brilevio.easyparking.view.MyFragmentTabHost;
import com.brilevio.easyparking.view.ViewFlow;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.constant.MainTabs;
import app.helper.AdCache;

@RunWith(RobolectricTestRunner.class)
public class AdCarouselTest {

    private Context app;
    private ConnectivityManager connectivity;
    private MainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        // listeners is a static list that outlives each test, so it is emptied before any new
        // activity is built here.
        NetworkChangeReceiver.listeners.clear();
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Tests put this manager offline by setting a null active NetworkInfo on its shadow, and
        // bring it back by restoring a saved one.
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds a fresh activity on each call and stores it in the activity field, which later
     * reconnect broadcasts go through. The index selects both the tab view and
     * MainTabs.tabTitles[index], which is also the fragment's tag.
     */
    private ViewFlow openTab(int index) {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Sent right after setup so the activity's receiver sees the network state as it is now,
        // including a null network.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TabWidget tabs = ((MyFragmentTabHost) activity.findViewById(R.id.tab_host)).getTabWidget();
        tabs.getChildTabViewAt(index).performClick();
        // Runs the tab switch queued by the click, so the tab's fragment and view exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewFlow) activity.getSupportFragmentManager().findFragmentByTag(
                MainTabs.tabTitles[index]).getView().findViewById(R.id.viewflow);
    }

    private static ImageView shown(ViewFlow flow) {
        return (ImageView) flow.getSelectedView().findViewById(R.id.imgView);
    }

    /**
     * span is how long one auto-advance should take. For example, on tab 1 with 4000 ms, if item 0
     * is selected then after 4000 ms of looper time item 1 must be. The wait on AdCache shows that
     * exactly three ads of adType were cached.
     */
    private void showsTheAdsAndFlows(int tab, String adType, long span) throws Exception {
        final ViewFlow flow = openTab(tab);
        Backend.waitUntil(() -> flow.getAdapter() != null && shown(flow).getDrawable() != null);
        Backend.waitUntil(() -> AdCache.loadAds(app, adType).size() == 3);
        assertEquals(3, flow.getViewsCount());
        int shown = flow.getSelectedItemPosition();
        // idleFor runs only the main-looper tasks due within span, so the advance must fire inside
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(span));
        assertEquals(shown + 1, flow.getSelectedItemPosition());
    }

    @Test
    public void parkingHelperCarouselLoadsItsAdsCachesThemAndFlows() throws Exception {
        showsTheAdsAndFlows(1, "TelvaLio", 4000);
    }

    @Test
    public void travelCarouselDoesTheSameForItsType() throws Exception {
        showsTheAdsAndFlows(2, "TravelService", 3000);
    }

    @Test
    public void adsThatFailedOfflineLoadWhenTheNetworkComesBack() throws Exception {
        // Saved before going offline so the same NetworkInfo can be restored for each reconnect
        // below.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final ViewFlow flow = openTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after a second of looper time, an offline start with nothing cached leaves the
        // carousel without an adapter.
        assertNull(flow.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.waitUntil(() -> flow.getAdapter() != null && shown(flow).getDrawable() != null);

        // Each call opens its tab in a new activity, replacing the activity field, so every
        // reconnect broadcast reaches the carousel being checked.
        cachedAdsAreFetchedAgainOnReconnect(2, "TravelService", online);
        cachedAdsAreFetchedAgainOnReconnect(1, "TelvaLio", online);
    }

    /**
     * An offline start shows the cached ad, which has no image (no network); on reconnect the ads
     * are fetched again, and as the carousel moves on it shows their images.
     */
    private void cachedAdsAreFetchedAgainOnReconnect(int tab, String adType, android.net.NetworkInfo online) throws Exception {
        // A single default Ad is cached so the offline start has one item to show.
        List<Ad> cached = new ArrayList<Ad>();
        cached.add(new Ad());
        AdCache.saveAds(app, cached, adType);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final ViewFlow flow = openTab(tab);
        Backend.waitUntil(() -> flow.getAdapter() != null);
        // Offline, that item's image falls back to the no_network drawable.
        assertEquals(R.drawable.no_network, shadowOf(shown(flow).getDrawable()).getCreatedFromResId());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each check first advances the main looper 4 seconds so the carousel can move on. The
        // wait ends once the shown image is set and was not made from no_network.
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Drawable image = shown(flow).getDrawable();
            return image != null && shadowOf(image).getCreatedFromResId() != R.drawable.no_network;
        });
    }

    @Test
    public void withNoNetworkAndNoUrlAnItemShowsNoNetwork() throws Exception {
        // An empty cached list plus no network still yields an adapter, and its item shows
        // no_network.
        AdCache.saveAds(app, new ArrayList<Ad>(), "TelvaLio");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final ViewFlow flow = openTab(1);
        Backend.waitUntil(() -> flow.getAdapter() != null);
        assertEquals(R.drawable.no_network, shadowOf(shown(flow).getDrawable()).getCreatedFromResId());
    }
}
