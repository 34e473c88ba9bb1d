/*
 * Connects the Baidu location client to a MapView. The constructor sets up periodic high-accuracy
 * fixes with GPS and addresses and installs a custom location marker; start begins delivery, and
 * each fix arrives in onReceiveLocation. Every fix updates the on-map marker, the cached
 * currentLatLng and the app-wide CustomApplication.location, while only the first fix also
 * animates the camera and toasts the address. The host must forward its lifecycle calls to
 * onResume, onPause and onDestroy. getLocation and moveToLocation have a position only after a fix
 * has arrived.
 */
package app.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.application.CustomApplication;
import com.valtelix.ifox.easyparking.R;

public class MapLocator implements BDLocationListener {
	private LocationClient locationClient;
	private LocationClientOption locationOption;
	private BaiduMap baiduMap;
	private MapView mapView;
	private Context context;
	private LatLng currentLatLng;
	private MapStatusUpdate statusUpdate;
	private float zoomLevel;
	private MyLocationConfiguration.LocationMode locationMode;
	private BitmapDescriptor locationIcon;

	private LocationClientOption.LocationMode accuracyMode = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Interval between fixes in milliseconds: 60000 ms gives one update per minute.
	 */
	private int scanSpan = 60000;

	private final String coordType = "";

	public MapLocator(MapView mapView, Context context) {
		this.mapView = mapView;
		this.context = context;
		// initMap must run first because initLocation uses the map, client and option objects it
		// creates.
		initMap();
		initLocation();
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		locationClient = new LocationClient(context);
		locationOption = new LocationClientOption();

	}

	private void initLocation() {
		// Zoom level used for every camera move to the current position.
		zoomLevel = 18;
		baiduMap.setMyLocationEnabled(true);
		locationClient.registerLocationListener(this);
		locationOption.setOpenGps(true);
		locationOption.setLocationMode(accuracyMode);
		locationOption.setCoorType(coordType);
		locationOption.setScanSpan(scanSpan);
		locationOption.setIsNeedAddress(true);
		locationClient.setLocOption(locationOption);
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
		// NORMAL mode leaves the camera where it is between fixes; false turns off the direction
		// arrow, and the custom icon replaces the default marker.
		baiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						locationMode, false, locationIcon));
	}

	public LatLng getLocation() {
		return currentLatLng;
	}

	public void start() {
		if (locationClient != null) {
			locationClient.start();
		}
	}

	public void moveToLocation() {
		// currentLatLng stays null until the first fix, so this needs a fix to have arrived first.
		statusUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLatLng,
				zoomLevel);
		baiduMap.animateMapStatus(statusUpdate);
	}

	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public void onResume() {
		mapView.onResume();
	}

	public void onPause() {
		mapView.onPause();
	}

	public void onDestroy() {
		if (locationClient != null) {
			locationOption.setOpenGps(false);
		}
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Nulling mapView makes onReceiveLocation ignore any fix that still arrives after
		// destruction.
		mapView = null;
	}

	private boolean firstFix = true;
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mapView == null) {
			return;
		}
		// The fix radius is passed as accuracy; direction is a fixed 100 rather than taken from
		// the fix.
		MyLocationData locationData = new MyLocationData.Builder().accuracy(
				location.getRadius()).direction(100).latitude(
				location.getLatitude()).longitude(location.getLongitude())
				.build();
		baiduMap.setMyLocationData(locationData);
		currentLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		CustomApplication.location = currentLatLng;
		// Only the first fix recenters the camera and shows the address; later fixes just move the
		// marker, so the user can pan freely.
		if (firstFix) {
			firstFix = false;
			statusUpdate = MapStatusUpdateFactory.newLatLngZoom(currentLatLng,
					zoomLevel);
			baiduMap.animateMapStatus(statusUpdate);
			if (location.getAddrStr() != null) {
				Toast.makeText(context, location.getAddrStr(),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
