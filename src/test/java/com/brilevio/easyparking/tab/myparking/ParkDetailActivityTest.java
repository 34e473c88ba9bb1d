/*
 * Tests of ParkDetailActivity opened with a ParkSuggestionInfo extra for park 102. open builds the
 * activity around a given key: "k102" is a park the backend knows, and "wrong" is not. The first
 * test checks the loaded fields and images and the navigation intent. The second checks the
 * not-found toast and the offline notice.
 */
package com.brilevio.easyparking.tab.myparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private ParkDetailActivity open(String key) {
        // The extra key "parkingSuggestionInfo" is the same one the map and search screens put
        // into the intents they start. The name given here is what the title must show.
        Intent intent = new Intent().putExtra("parkingSuggestionInfo", new ParkSuggestionInfo(102, 1, key, "三里屯停车场"));
        return Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
    }

    private static String text(ParkDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheParkWithItsImagesAndNavigatesToIt() throws Exception {
        final ParkDetailActivity activity = open("k102");
        final ImageView entrance = (ImageView) activity.findViewById(R.id.iv_park_detail_park_entrance);
        // The entrance image being set is the signal that the loaded details are in place before
        // the text checks.
        Backend.waitUntil(() -> entrance.getDrawable() != null);
        assertEquals("三里屯停车场", text(activity, R.id.title));
        assertEquals("朝阳区三里屯路19号", text(activity, R.id.tv_park_detail_address));
        assertEquals("120", text(activity, R.id.tv_park_detail_total_parking_space));
        assertEquals("8", text(activity, R.id.tv_park_detail_empty_parking_space));
        assertEquals("8元/小时", text(activity, R.id.tv_park_detail_rate_info));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_park_detail_park_ad)).getDrawable());

        // Set directly because this test builds no map tab to supply a location. The destination
        // matches marker 1's position in the map test.
        CustomApplication.location = new LatLng(39.91, 116.45);
        activity.findViewById(R.id.iv_park_detail_navigation).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertTrue(navigation.getData().getQueryParameter("destination").contains("39.9338,116.4545"));
    }

    @Test
    public void aNetworkFailureShowsItsNoticeAndAnyOtherToastsNotFound() throws Exception {
        ParkDetailActivity unknown = open("wrong");
        // An unknown key ends in the not-found toast while the network-exception notice stays
        // hidden.
        Backend.waitUntil(() -> "停车场未找到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.tv_park_detail_network_exception).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, the checks run straight after setup with no wait, so the notice is shown and
        // the details container is hidden during setup itself.
        shadowOf(manager).setActiveNetworkInfo(null);
        ParkDetailActivity offline = open("k102");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_park_detail_network_exception).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.ll_park_detail_container).getVisibility());
    }
}
