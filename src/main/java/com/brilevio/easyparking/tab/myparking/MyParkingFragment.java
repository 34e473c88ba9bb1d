/*
 * Shows the parking map tab. Once the view exists, it builds a ParkingMapManager over the map
 * view, a MapLocator for the user's position and a custom zoom control. It also wires three
 * buttons to recentre the map, navigate, and open the search history screen. The fragment
 * registers itself with NetworkChangeReceiver, so regaining a connection clears the map and
 * reloads parks. Setup happens in onViewCreated, and pause and resume are passed on to the
 * locator. onDestroy unregisters the receiver, leaves the shared listener list and releases the
 * locator and map icons.
 */
package com.brilevio.easyparking.tab.myparking;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.inject.Inject;
import com.brilevio.easyparking.service.NetworkChangeReceiver;
import com.brilevio.easyparking.service.NetworkChangeReceiver.NetworkChangeListener;
import com.brilevio.easyparking.view.ZoomController;
import com.valtelix.ifox.easyparking.R;

import app.helper.NetworkUtils;
import app.map.MapLocator;
import app.map.ParkingMapManager;
import app.map.ToastHelper;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 我的停车页面
 */
public class MyParkingFragment extends RoboFragment implements NetworkChangeListener {

    /**
     * Created in onViewCreated before the network receiver is registered, because reloadMap and
     * the navigation button both use it.
     */
    private ParkingMapManager mapController;
    /**
     * Kept so that onDestroy unregisters the same instance that registerNetworkReceiver registered
     * with the activity.
     */
    private NetworkChangeReceiver networkReceiver;
    @InjectView(R.id.search_park)
    private TextView			searchView;

    @InjectView(R.id.return_mylocation)
    private ImageButton return_mylocation;
    @InjectView(R.id.id_navi_imgbutton)
    private ImageButton id_navi_imgbutton;
    @InjectView(R.id.mapView)
    private MapView mapView;
    @InjectView(R.id.id_maker_ly)
    private RelativeLayout id_maker_ly;
    @Inject
    private ToastHelper toaster;
    @InjectView(R.id.zoom_controller)
    private ZoomController zoomController;

    /**
     * Created and started in initLocation; the location and navigation buttons and
     * getCurrentLocation all read from it.
     */
    private MapLocator locationHelper;

    /**
     * Only picks the hint text: with a connection it says the map is loading, without one it asks
     * the user to check network settings.
     */
    private void showMapLoadingHint() {
        if (NetworkUtils.isNetworkAvailable(getActivity()))
            toaster.showToast("地图加载中...请稍后");
        else
            toaster.showToast("网络不可用，请检查网络设置");
    }

    private void initMapController() {
        mapController = new ParkingMapManager(mapView, getActivity(), id_maker_ly);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, filter);
        // listeners is a static collection on the receiver class, so this fragment stays reachable
        // from it until onDestroy removes it.
        NetworkChangeReceiver.listeners.add(this);
    }

    private void initZoom() {
        // Hides the map's built-in zoom buttons so that only the attached ZoomController drives
        // zoom.
        mapView.showZoomControls(false);
        zoomController.attachToMap(mapView);
    }

    private void initLocation() {
        locationHelper = new MapLocator(mapView, getActivity());
        locationHelper.start();
    }

    @Override
    public void onConnectivityChanged() {
        // A change that leaves no connection is ignored; only a change with the network available
        // triggers a reload.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            reloadMap();
        }
    }

    private void reloadMap() {
        // Clears what is drawn on the map before loading parks again, so reloaded markers are not
        // drawn over old ones, and then sets the marker listener again.
        mapView.getMap().clear();
        mapController.loadParks();
        mapController.setMarkerListener();
    }

    private void bindClicks() {
        return_mylocation.setOnClickListener(new LocationClickListener());
        id_navi_imgbutton.setOnClickListener(new NaviClickListener());
        searchView.setOnClickListener(new SearchClickListener());
    }

    private void initTracking() {
        Tracker.track(getActivity());
    }

    /**
     * 当前位置
     */
    private class LocationClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            locationHelper.moveToLocation();
        }
    }

    /**
     * 导航
     */
    private class NaviClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // The locator's current position is the start point handed to the map manager for
            // navigation.
            mapController.navigateTo(locationHelper.getLocation());
        }
    }

    /**
     * 搜索
     */
    private class SearchClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            // Search starts at the history screen, which in turn opens ParkSearchActivity with a
            // keyword.
            Intent intent = new Intent(getActivity(),ParkSearchHistroyActivity.class);
            startActivity(intent);
        }
    }

    public LatLng getCurrentLocation() {
        // Delegates to the locator, so it only works after onViewCreated has created it.
        return locationHelper.getLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_my_parking, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both halves of registerNetworkReceiver, then releases the locator and the map
        // icons; all of these rely on onViewCreated having run.
        getActivity().unregisterReceiver(networkReceiver);
        NetworkChangeReceiver.listeners.remove(this);
        locationHelper.onDestroy();
        mapController.recycleIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the locator follows the fragment's lifecycle.
        locationHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationHelper.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super comes first because RoboFragment fills the @InjectView fields here, and every init
        // step below uses those views.
        super.onViewCreated(view, savedInstanceState);
        initTracking();
        showMapLoadingHint();
        // The map manager must exist before the receiver is registered, since
        // onConnectivityChanged calls reloadMap; the locator must exist before bindClicks so the
        // button listeners find it set.
        initMapController();
        registerNetworkReceiver();
        initZoom();
        initLocation();
        bindClicks();
    }

}
