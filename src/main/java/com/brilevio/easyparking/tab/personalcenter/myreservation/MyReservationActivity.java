/*
 * Shows the user's current parking reservation and reloads it on every onResume. Each load shows a
 * wait dialog, clears any earlier network-error state, and posts the user's phone number;
 * ReservationCallback parses the reply as one ReserveInfo. On success the empty view is hidden and
 * the content fields are filled. On failure, a network error swaps the reservation container for
 * an error view, status "400.7" shows the empty view, and any other status toasts the error and
 * closes the screen.
 */
package com.brilevio.easyparking.tab.personalcenter.myreservation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.ReserveInfo;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;
import app.map.LoadingDialog;
import app.map.ToastHelper;

import session.UserSession;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MyReservationActivity extends RoboActivity {

    @InjectView(R.id.title)
    private TextView titleView;

    @InjectView(R.id.reserve_park)
    private TextView parkNameView;
    @InjectView(R.id.reserve_plate)
    private TextView plateView;
    @InjectView(R.id.reserve_time)
    private TextView reserveTimeView;
    @InjectView(R.id.failure_time)
    private TextView failureTimeView;

    @InjectView(R.id.empty_view)
    private View emptyView;
    @InjectView(R.id.layout_reservation)
    private View contentLayout;
    
    @InjectView(R.id.reservation_container)
    private View reservationContainer;
    @InjectView(R.id.tv_reservation_network_exception)
    private View networkErrorView;

    @Inject
    private UserSession userStore;
    @Inject
    private ToastHelper toaster;
    @Inject
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_reservation);

        initTitle();
    }
    

    @Override
    protected void onResume() {
    	super.onResume();
    	// Because the load is here and not in onCreate, each return to this screen sends a new
    	// request and redraws the result.
    	loadReservation();
    }
    
    private void initTitle() {
        titleView.setText(R.string.title_my_reservation);
    }

    /**
     * Both visibilities are set because an earlier load may have left the empty view showing and
     * the content hidden.
     */
    private void showReservation(ReserveInfo reserve) {
    	emptyView.setVisibility(View.GONE);
    	contentLayout.setVisibility(View.VISIBLE);
        parkNameView.setText(reserve.getParkName());
        plateView.setText(reserve.getPlate());
        reserveTimeView.setText(reserve.getReserveTime());
        failureTimeView.setText(reserve.getFailureTime());
    }

    private void loadReservation() {
        progressDialog.showWithBackDismiss("", "请稍后...");
        // Each load starts from the container, so an earlier network error doesn't hide its answer.
        reservationContainer.setVisibility(View.VISIBLE);
        reservationContainer.setEnabled(true);
        networkErrorView.setVisibility(View.GONE);

        Map<String, String> paramas = new HashMap<String, String>();
        paramas.put("phone", userStore.getPhone());
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_reserve_info), paramas,
                new ReservationCallback());
    }

    private class ReservationCallback extends HttpRequests.ResponseCallback {

        public ReserveInfo parseReservation(String data) throws Exception {
            return JsonParser.parseObject(data, ReserveInfo.class);
        }

        @Override
        public void onSuccess(Result result) {
            progressDialog.dismiss();

            // The cast relies on parseResponse having produced a ReserveInfo for this request.
            ReserveInfo reserve = (ReserveInfo) result.getData();
            showReservation(reserve);
        }

        @Override
        public void onFailure(String status, String error) {
            progressDialog.dismiss();
            
            // The network check runs first, so a connection failure never reaches the status
            // comparison and never closes the activity.
            if(NetworkUtils.isNetworkError(status)){
            	showNetworkError();
            }else{
            	 // Only this status keeps the screen open with the empty view; any other
            	 // non-network status shows the toast and then finishes.
            	 if (status.equals("400.7")) {
                     emptyView.setVisibility(View.VISIBLE);
                     contentLayout.setVisibility(View.GONE);
                 } else {
                     toaster.showToast(error);
                     finish();
                 }
            }
        }
        
        @Override
        public Object parseResponse(String data) throws Exception {
            return parseReservation(data);
        }
    }
    
    /**
     * The container is disabled as well as hidden, and loadReservation re-enables it and hides
     * this error view at the start of the next load.
     */
    private void showNetworkError(){
    	reservationContainer.setVisibility(View.GONE);
    	reservationContainer.setEnabled(false);
    	networkErrorView.setVisibility(View.VISIBLE);
    }

    public void back(View v) {
        finish();
    }

}
