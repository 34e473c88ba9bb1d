/*
 * Shows one car park's details for a ParkSuggestionInfo passed in the intent under
 * "parkingSuggestionInfo". onCreate sets the title from that suggestion and posts the park ID,
 * company ID and key to the detail URL while a loading dialog shows. ParkDetailCallback turns the
 * JSON into a ParkingInfo, fills in the address, space counts, rate text and two images, and only
 * then binds the navigation button. A network error hides the detail container and shows an error
 * text; any other failure shows a not-found toast. Navigation runs from the application's stored
 * location to the park's Baidu coordinates.
 */
package com.brilevio.easyparking.tab.myparking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.inject.Inject;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.brilevio.easyparking.bean.ParkingInfo;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import app.helper.HttpRequests;
import app.helper.HttpRequests.ResponseCallback;
import app.helper.ImageLoaderUtil;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;
import app.map.LoadingDialog;
import app.map.NaviLauncher;
import app.map.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 停车场详情展示
 */
public class ParkDetailActivity extends RoboActivity implements OnClickListener {
    @InjectView(R.id.title)
    private TextView              titleView;
    @InjectView(R.id.iv_park_detail_park_entrance)
    private ImageView             entranceImage;
    @InjectView(R.id.iv_park_detail_park_ad)
    private ImageView             adImage;
    @InjectView(R.id.tv_park_detail_address)
    private TextView              addressView;
    @InjectView(R.id.tv_park_detail_total_parking_space)
    private TextView              totalSpaceView;
    @InjectView(R.id.tv_park_detail_empty_parking_space)
    private TextView              emptySpaceView;
    @InjectView(R.id.tv_park_detail_network_exception)
    private TextView              networkErrorView;
    @InjectView(R.id.ll_park_detail_container)
    private View                  containerView;
    @InjectView(R.id.tv_park_detail_rate_info)
    private TextView              rateInfoView;
    @InjectView(R.id.iv_park_detail_navigation)
    private ImageView             navigationButton;
    @Inject
    private ToastHelper           toaster;
    @Inject
    private LoadingDialog         progressDialog;
    /**
     * Null until the detail request succeeds; showParkInfo and navigate read it, which is why the
     * navigation click is bound only in onSuccess.
     */
    private ParkingInfo           parkingInfo;

    public static final long      ONE_SECOND = 1000;

    /**
     * 请求车位信息
     * @param parkSuggestionInfo 停车场搜索提示信息
     */
    private void requestParkDetail(ParkSuggestionInfo parkSuggestionInfo) {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns each ID into its string form, because the parameter map holds only
        // strings.
        params.put("parkID", parkSuggestionInfo.getParkID() + "");
        params.put("companyID", parkSuggestionInfo.getCompanyID() + "");
        params.put("key", parkSuggestionInfo.getKey());
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_park_detail_search), params,
                                      new ParkDetailCallback());
    }

    private ParkSuggestionInfo getSuggestionFromIntent() {
        Intent intent = getIntent();
        // Returns null if the extra is absent; both search screens put a ParkSuggestionInfo under
        // this key before starting this activity.
        return (ParkSuggestionInfo) intent.getSerializableExtra("parkingSuggestionInfo");
    }

    private void showNetworkError() {
        containerView.setVisibility(View.GONE);
        containerView.setEnabled(false);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Both callback branches call hideLoading, so the dialog is dismissed whether the request
        // succeeds or fails.
        progressDialog.showWithBackDismiss("", "请稍后...");
    }

    private void hideLoading() {
        progressDialog.dismiss();
    }

    private void showTitle() {
        titleView.setText(getSuggestionFromIntent().getParkName());
    }

    private void showParkInfo() {
        addressView.setText(parkingInfo.getAddress());
        // Concatenating "" hands setText a CharSequence; an int passed straight to setText would
        // be read as a string resource ID.
        totalSpaceView.setText(parkingInfo.getTotalCount() + "");
        emptySpaceView.setText(parkingInfo.getSpaceCount() + "");
        rateInfoView.setText(parkingInfo.getRateInfo());
        ImageLoaderUtil.displayImage(parkingInfo.getAd(), adImage);
        ImageLoaderUtil.displayImage(parkingInfo.getOutImage(), entranceImage);
    }

    private void bindNavigationClick() {
        navigationButton.setOnClickListener(this);
    }

    private LatLng getCurrentLocation() {
        // May be null when no location has been stored yet, a case navigate checks for.
        return CustomApplication.location;
    }

    private LatLng getParkLatLng() {
        // LatLng takes latitude first and longitude second, so the park's bd values are passed in
        // that order.
        return new LatLng(parkingInfo.getBdLatitude(), parkingInfo.getBdLongitude());
    }

    public void navigate() {
        LatLng currentLocation = getCurrentLocation();
        // Without a known current location, no navigation starts and a long toast reports the
        // failure.
        if (currentLocation != null) {
            LatLng park = getParkLatLng();
            NaviLauncher launcher = new NaviLauncher(getApplicationContext());
            launcher.navigate(currentLocation, park);
        } else {
            toaster.showLongToast("导航失败");
        }

    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_park_detail_navigation:
                navigate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_park_detail);
        // Comes after setContentView because RoboGuice injects the @InjectView fields when content
        // is set, and the dialog, callback and showTitle all use those views.
        requestParkDetail(getSuggestionFromIntent());
        showTitle();
    }

    @Override
    protected void onDestroy() {
        // Hands this activity to cancelRequests when it is destroyed, the same object that was
        // passed to postWithCallback; a stopped screen still gets its details.
        CustomApplication.cancelRequests(this);
        super.onDestroy();
    }

    /**
     * Callback on getting park info
     */
    private class ParkDetailCallback extends ResponseCallback {

        @Override
        public Object parseResponse(String json) throws Exception {
            return parseParkingInfo(json);
        }

        /**
         * Parse json to info
         */
        public ParkingInfo parseParkingInfo(String json) {
            return JsonParser.parseObject(json, ParkingInfo.class);
        }

        @Override
        public void onSuccess(Result response) {
            hideLoading();
            // The cast assumes getData holds the ParkingInfo that parseResponse produced for this
            // request.
            parkingInfo = (ParkingInfo) response.getData();
            showParkInfo();
            bindNavigationClick();
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            hideLoading();
            // Only error codes that NetworkUtils classes as network errors swap the screen to the
            // error text; any other code gets a toast and leaves the detail views unfilled.
            if (NetworkUtils.isNetworkError(errorCode)) {
                showNetworkError();
            } else {
                toaster.showToast("停车场未找到");
            }
        }
    }
}
