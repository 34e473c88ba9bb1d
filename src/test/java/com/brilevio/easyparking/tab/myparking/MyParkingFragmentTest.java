/*
 * Tests of the map tab: centring on the device location, one marker per park, navigation to a
 * tapped park, and the zoom buttons. setUp fakes a GPS last-known location at 39.91, 116.45,
 * builds MainTabActivity, broadcasts a connectivity change and waits until the map holds three
 * markers. The marker order and the park data checked below are those served after Backend.start.
 */
package com.brilevio.easyparking.tab.myparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.brilevio.easyparking.service.NetworkChangeReceiver;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyParkingFragmentTest {

    private MainTabActivity activity;
    private BaiduMap map;
    private Location here;

    @Before
    public void setUp() throws Exception {
        // The static listener list is emptied so entries from an earlier test's activity do not
        // remain.
        NetworkChangeReceiver.listeners.clear();
        Backend.start();
        here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9100);
        here.setLongitude(116.4500);
        here.setAccuracy(30);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This is set before the activity is built so the location read at startup finds it.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        map = ((MapView) activity.findViewById(R.id.mapView)).getMap();
        // Every test below indexes into these three markers.
        Backend.waitUntil(() -> map.getMarkers().size() == 3);
    }

    @Test
    public void theMapCentresOnMyLocationAndReturnsToIt() {
        // The map is centred on the fake location at zoom 18, and the map's location data and
        // CustomApplication.location hold the same point. The toast formats coordinates to five
        // decimals, for example 39.91 becomes "39.91000".
        assertEquals(39.9100, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(18, map.getMapStatus().zoom, 0);
        assertEquals(116.4500, map.getLocationData().longitude, 1e-9);
        assertEquals(39.9100, CustomApplication.location.latitude, 1e-9);
        assertTrue(ShadowToast.showedToast("39.91000, 116.45000"));

        // The map is panned away first, so return_mylocation must move it back to longitude
        // 116.45.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(40.0, 117.0)));
        activity.findViewById(R.id.return_mylocation).performClick();
        assertEquals(116.4500, map.getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void eachParkIsAMarkerThatOpensItsDetail() {
        Marker first = map.getMarkers().get(0);
        assertEquals(39.9087, first.getPosition().latitude, 1e-9);
        // A marker tap starts ParkDetailActivity with a serializable "parkingSuggestionInfo"
        // extra. Marker 0 carries park 101 and key k101.
        map.performMarkerClick(first);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), detail.getComponent().getClassName());
        ParkSuggestionInfo info = (ParkSuggestionInfo) detail.getSerializableExtra("parkingSuggestionInfo");
        assertEquals(101, info.getParkID());
        assertEquals("k101", info.getKey());
    }

    @Test
    public void navigationGoesFromMyLocationToTheLastTappedPark() {
        map.performMarkerClick(map.getMarkers().get(1));
        // Consumes the detail intent from the marker tap, so the next call returns the navigation
        // intent.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.id_navi_imgbutton).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        Uri uri = navigation.getData();
        // The origin is the fake location with trailing zeros dropped (39.9100 becomes 39.91). The
        // destination is marker 1's position, the last one tapped.
        assertTrue(uri.getQueryParameter("origin").contains("39.91,116.45"));
        assertTrue(uri.getQueryParameter("destination").contains("39.9338,116.4545"));
    }

    @Test
    public void zoomButtonsZoomByOneLevelAndShowTheLimits() {
        Button enlarge = (Button) activity.findViewById(R.id.zoom_enlarge);
        Button reduce = (Button) activity.findViewById(R.id.zoom_reduction);
        // Zoom trace: 18 becomes 19 and the enlarge button shows its pressed image. Two reductions
        // give 17 and restore the enlarge button's selector. Zooming to 4 and reducing gives 3,
        // and then the reduce button shows its pressed image.
        enlarge.performClick();
        assertEquals(19, map.getMapStatus().zoom, 0);
        assertEquals(R.drawable.zoom_enlarge_press, shadowOf(enlarge.getBackground()).getCreatedFromResId());
        reduce.performClick();
        reduce.performClick();
        assertEquals(17, map.getMapStatus().zoom, 0);
        assertEquals(R.drawable.selector_zoom_enlarge, shadowOf(enlarge.getBackground()).getCreatedFromResId());
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(4));
        reduce.performClick();
        assertEquals(3, map.getMapStatus().zoom, 0);
        assertEquals(R.drawable.zoom_reduction_press, shadowOf(reduce.getBackground()).getCreatedFromResId());
    }
}
