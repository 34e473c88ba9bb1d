/*
 * Robolectric tests of the travel-service detail screen, with Backend.start run before each test.
 * Each test builds the main tab activity, clicks its third tab and then a category tile, and
 * builds a DetailActivity from the intent the main activity recorded. Row counts come from rows,
 * and checks on loaded data pass a condition to Backend.waitUntil instead of asserting at once.
 * The offline tests first open the screen online, then null the active network on the shadowed
 * ConnectivityManager and open the screen again.
 */
package com.brilevio.easyparking.tab.travelservice.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.helper.AdCache;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Counts data rows only, because the ListView inside PullToRefreshListView counts its header
     * and footer views in the adapter. For example, 5 items with one header and one footer give an
     * adapter count of 7 and a result of 5.
     */
    private static int rows(DetailActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_detail)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Tab index 2 is the third tab, and idling the main looper runs the work posted by the tab
     * switch before the tile is looked up. In Robolectric the tile click only records the intent,
     * so the detail activity is built here from that intent, with whatever extras it carries.
     */
    private DetailActivity openFromTile(int tile) {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void eachTileOpensItsCategory() {
        // Each openFromTile call builds a fresh main activity, so the second tile is not affected
        // by the first.
        assertEquals("购物", ((TextView) openFromTile(R.id.shopping).findViewById(R.id.title)).getText().toString());
        assertEquals("娱乐", ((TextView) openFromTile(R.id.entertainment).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void opensRefreshedAndPullingUpPagesUntilThereIsNoMore() throws Exception {
        final DetailActivity activity = openFromTile(R.id.tasty_food);
        assertEquals("美食", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        Backend.waitUntil(() -> rows(activity) == 5);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_detail)).getRefreshableView();
        View first = Screens.row(list, 0);
        assertEquals("老北京炸酱面", ((TextView) first.findViewById(R.id.tv_detail_name)).getText().toString());

        final PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.list_detail);
        // Pulling up asks for the next page: the 5 rows grow to 7. A further pull adds none and
        // shows the no-more-data text, after which the count must still be 7.
        Screens.pullUp(view);
        Backend.waitUntil(() -> rows(activity) == 7);
        Screens.pullUp(view);
        Backend.waitUntil(() -> Screens.shows(view, "没有更多的数据了..."));
        assertEquals(7, rows(activity));
    }

    @Test
    public void aFailedRefreshToastsAndShowsTheCachedList() throws Exception {
        final DetailActivity online = openFromTile(R.id.tasty_food);
        // The online open must finish loading before the network is cut, so that the offline open
        // has an earlier list to show.
        Backend.waitUntil(() -> rows(online) == 5);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these tests make the app see no connection, and it stays
        // that way for the rest of the test.
        shadowOf(manager).setActiveNetworkInfo(null);
        final DetailActivity offline = openFromTile(R.id.tasty_food);
        Backend.waitUntil(() -> rows(offline) == 5);
        assertTrue(ShadowToast.showedToast("网络连接异常，将从缓存读取数据"));
    }

    @Test
    public void offlineTheListShowsEveryRowLoadedBefore() throws Exception {
        final DetailActivity online = openFromTile(R.id.tasty_food);
        Backend.waitUntil(() -> rows(online) == 5);
        final PullToRefreshListView view = (PullToRefreshListView) online.findViewById(R.id.list_detail);
        Screens.pullUp(view);
        Backend.waitUntil(() -> rows(online) == 7);
        Screens.pullUp(view);
        Backend.waitUntil(() -> Screens.shows(view, "没有更多的数据了..."));
        Context app = RuntimeEnvironment.getApplication();
        // Waits until the ad cache under TravelServiceFood holds all 7 rows, so the offline open
        // below is expected to show every page loaded, not only the first 5.
        Backend.waitUntil(() -> AdCache.loadAds(app, "TravelServiceFood").size() == 7);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final DetailActivity offline = openFromTile(R.id.tasty_food);
        Backend.waitUntil(() -> rows(offline) == 7);
    }
}
