/*
 * Loads every parking lot from the server, shows one marker per lot on the Baidu map, and opens
 * the lot's detail screen when a marker is tapped. loadParks queues a Volley string request;
 * ParkListResponseListener parses the JSON envelope with fastjson and passes the lots to
 * showParks, which clears the map and attaches each lot to its marker as a Bundle extra.
 * setMarkerListener must be called for taps to be handled, and a tap stores the marker position in
 * destination, which navigateTo uses as the route end. The one-argument constructor leaves the
 * map, icon and info layout unset, so map methods need the three-argument constructor.
 */
package app.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.brilevio.easyparking.bean.ParkingInfo;
import com.brilevio.easyparking.tab.myparking.ParkDetailActivity;
import com.valtelix.ifox.easyparking.R;

import app.helper.ResourceUrls;

import java.util.ArrayList;
import java.util.List;

public class ParkingMapManager {
	private ParkingInfo parkingInfo = new ParkingInfo();
	/**
	 * Replaced as a whole on each successful load rather than appended to.
	 */
	private List<ParkingInfo> parkingList = new ArrayList();
	private Context context;
	private OverlayOptions markerOptions;
	private Marker marker;
	private BaiduMap baiduMap;
	private BitmapDescriptor icon;
	public RelativeLayout infoLayout;
	private LatLng position;
	private LatLng destination;
	private ParkingInfoBinder overlayHelper;

	public ParkingMapManager(Context context) {
		this.context = context;
	}

	public ParkingMapManager(MapView mapView, Context context,
			RelativeLayout infoLayout) {
		baiduMap = mapView.getMap();
		this.context = context;
		this.infoLayout = infoLayout;
		overlayHelper = new ParkingInfoBinder();
		// One bitmap shared by all markers; recycleIcon frees it, so call that only once no more
		// markers will be added.
		icon = BitmapDescriptorFactory.fromResource(R.drawable.parking_icon);

	}

	private TextView createTipView(String title) {
		TextView tip = new TextView(context);
		tip.setBackgroundResource(R.drawable.location_tips);
		tip.setPadding(30, 20, 30, 50);
		tip.setText(title);
		tip.setTextColor(Color.parseColor(""));
		return tip;
	}

	private void openParkDetail(ParkSuggestionInfo parkingInfo) {
		Intent intent = new Intent(context, ParkDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("parkingSuggestionInfo", parkingInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	public void loadParks() {
		StringRequest listRequest = new StringRequest(
				ResourceUrls.getUrl(R.string.url_get_all_parks),
				new ParkListResponseListener(), new VolleyErrorHandler());
		CustomApplication.getRequestQueue().add(listRequest);
	}

	public void moveTo(LatLng latLng) {

		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		baiduMap.animateMapStatus(update);
	}

	public void showParks(List<ParkingInfo> parkingList) {
		// clear removes every overlay on this map, so a reload replaces the markers instead of
		// duplicating them.
		baiduMap.clear();
		for (ParkingInfo parkingInfo : parkingList) {
			position = new LatLng(parkingInfo.getBdLatitude(), parkingInfo
					.getBdLongitude());
			markerOptions = new MarkerOptions().position(position).icon(icon)
					.perspective(false).zIndex(5);
			marker = (Marker) baiduMap.addOverlay(markerOptions);
			Bundle bundle = new Bundle();
			// The key "parkingInfo" must match the one MarkerClickListener reads back.
			bundle.putSerializable("parkingInfo", parkingInfo);
			marker.setExtraInfo(bundle);
		}

	}

	public void setMarkerListener() {
		baiduMap.setOnMarkerClickListener(new MarkerClickListener());
	}

	public void navigateTo(LatLng latLng) {
		// Routes from the given start to destination, which is set only by setDestination or by a
		// marker tap and is null before either.
		new NaviLauncher(context).navigate(latLng,
				destination);
	}

	public void recycleIcon() {
		icon.recycle();
	}

	public void setDestination(LatLng destination) {
		this.destination = destination;
	}

	private class ParkListResponseListener implements Response.Listener {
		@Override
		public void onResponse(Object response) {
			parseResponse((String) response);
		}

		public void parseResponse(String response) {
			JSONObject json;
			try {
				json = JSON.parseObject(response);
				// The body is expected to be an envelope with code, message and data fields; only
				// code "200" counts as success.
				String statusCode = json.getString("code");
				json.getString("message");
				if (statusCode.equals("200")) {
					JSONArray jsonArray = json.getJSONArray("data");
					parkingList = JSON.parseArray(jsonArray.toJSONString(),
							ParkingInfo.class);
					showParks(parkingList);
				} else {
					Toast.makeText(context, "网络不可用，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "网络不可用，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private class VolleyErrorHandler implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(context, "网络不可用，请检查网络设置",
					Toast.LENGTH_SHORT).show();

		}
	}

	private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Reads back the lot stored by showParks, so every marker on this map is expected to
			// carry that extra.
			ParkingInfo parkingInfo = (ParkingInfo) marker.getExtraInfo()
					.getSerializable("parkingInfo");
			destination = marker.getPosition();
			ParkSuggestionInfo parkingSuggestionInfo = new ParkSuggestionInfo(
					parkingInfo.getParkID(), parkingInfo.getCompanyID(),
					parkingInfo.getKey(),parkingInfo.getParkName());
			openParkDetail(parkingSuggestionInfo);
			// Returning false leaves the tap unconsumed, so the map's default marker handling
			// still runs.
			return false;
		}

	}

	private class MapClickListener implements BaiduMap.OnMapClickListener {

		@Override
		public void onMapClick(LatLng latLng) {
			baiduMap.hideInfoWindow();
			infoLayout.setVisibility(View.GONE);

		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}

	}

}
