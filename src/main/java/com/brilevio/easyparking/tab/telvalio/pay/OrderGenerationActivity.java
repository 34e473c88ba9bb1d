/*
 * Lets a logged-in user pick one of their registered plates and ask the server for that plate's
 * parking fee, then hands the fee to PayActivity. On create and on every resume it posts the
 * user's phone to the my-car endpoint, and MyCarsResponseCallback refills the plate list that
 * backs the spinner. The submit button posts the selected plate and phone to the fee endpoint, and
 * FeeResponseCallback passes the parsed Fee to goToPay. A loading dialog is shown before each
 * request and dismissed in each callback, and the submit button is disabled whenever the refreshed
 * list is empty.
 */
package com.brilevio.easyparking.tab.telvalio.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Fee;
import com.brilevio.easyparking.bean.MyCar;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.ToastHelper;
import app.map.LoadingDialog;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;

import session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class OrderGenerationActivity extends RoboActivity implements View.OnClickListener {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.plate)
    private Spinner plateSpinner;
    @InjectView(R.id.empty_text)
    private TextView emptyView;
    @InjectView(R.id.pay_notice)
    private TextView payNoticeView;
    @InjectView(R.id.submit_order)
    private Button submitButton;
    @Inject
    private ToastHelper toaster;
    @Inject
    private UserSession userSession;
    @Inject
    private LoadingDialog loadingDialog;
    /**
     * Wraps the plates list itself, so the callbacks must change that same list in place and then
     * call notifyDataSetChanged; assigning a new list to plates would leave the spinner showing
     * the old one.
     */
    private ArrayAdapter<String> plateAdapter;
    private List<String> plates;

    private void initTitle() {
        titleView.setText(R.string.title_pay);
    }

    /**
     * Stops only when both the amount due and the discount are zero; a fee with nothing due but a
     * discount of, say, 5 still opens PayActivity, which then shows its no-payment layout. A null
     * fee also takes the else branch.
     */
    private void goToPay(Fee fee) {
        if( fee != null && fee.getShould() == 0 && fee.getFreeMoney() == 0){
            toaster.showToast("无消费记录，无需缴费");
        }else{
            Intent intent = new Intent(this, PayActivity.class);
            Bundle bundle = new Bundle();
            // PayActivity.readIntent reads the fee and plate back under these same two keys.
            bundle.putSerializable("payOrder", fee);
            bundle.putString("plate", plateSpinner.getSelectedItem().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            // Closing this screen means leaving PayActivity does not return to plate selection.
            finish();
        }
    }

    private boolean isSubmitButton(View v) {
        return v.getId() == R.id.submit_order;
    }

    /**
     * Opens the login screen but does not stop onCreate, so the spinner setup and the car request
     * still run right after it.
     */
    private void checkLogin() {
        if (!userSession.isLoggedIn()) {
            openLogin();
        }
    }

    private boolean isEmptyView(View v) {
        return v.getId() == R.id.empty_text;
    }

    private void initPlateSpinner() {
        plates = new ArrayList<String>();
        plateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, plates);
        plateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        plateSpinner.setAdapter(plateAdapter);
        // The spinner shows emptyView while the adapter has no items, and onClick sends a tap on
        // that view to MyCarsActivity.
        plateSpinner.setEmptyView(emptyView);
    }

    private boolean isPayNoticeView(View v) {
        return v.getId() == R.id.pay_notice;
    }

    /**
     * Sends only the phone number; the response reaches MyCarsResponseCallback, which replaces the
     * whole plate list.
     */
    private void loadMyCars() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userSession.getPhone());
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_my_car), params, new MyCarsResponseCallback());
    }

    /**
     * Makes submit unclickable and grey so requestFee cannot run with no selected plate;
     * MyCarsResponseCallback undoes both when cars come back.
     */
    private void showNoCarHint() {
        toaster.showToast("你还没有车牌！");
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.color.dark_gray);
    }

    private boolean hasCars() {
        return plates != null && plates.size() != 0;
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        payNoticeView.setOnClickListener(this);
    }

    private void openMyCars() {
        startActivity(new Intent(this, MyCarsActivity.class));
    }

    private void openPayNotice() {
        startActivity(new Intent(this, PayNoticeActivity.class));
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * With no network the tap does nothing, with no toast and no loading dialog.
     */
    private void requestFee() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("plate", plateSpinner.getSelectedItem().toString());
            params.put("phone", userSession.getPhone());
            loadingDialog.showWithBackDismiss("", "请稍后...");
            HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_fee), params, new FeeResponseCallback());
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The three view ids are different, so at most one of these branches runs per click.
        if (isSubmitButton(v)) {
            requestFee();
        }
        if (isEmptyView(v)) {
            openMyCars();
        }
        if (isPayNoticeView(v)) {
            openPayNotice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_order_generation);

        // Shown before loadMyCars so the first plate request has a visible wait;
        // MyCarsResponseCallback dismisses it on success or failure.
        loadingDialog.showWithBackDismiss("", "请稍后...");
        initTitle();
        checkLogin();
        initPlateSpinner();
        loadMyCars();
        bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and again on return from MyCarsActivity, so a plate
        // added there shows up in the spinner.
        loadMyCars();
        MobclickAgent.onResume(this);
    }


    private class MyCarsResponseCallback extends HttpRequests.ResponseCallback {

        @Override
        public Object parseResponse(String response) throws Exception {
            return parseCars(response);
        }

        public List<MyCar> parseCars(String response) throws Exception {
            return JsonParser.parseList(response, MyCar.class);
        }

        @Override
        public void onSuccess(Result result) {
            loadingDialog.dismiss();
            // Clears before adding so each response replaces the list instead of appending to it,
            // which matters because onCreate and onResume both request it.
            plates.clear();
            List<MyCar> cars = (List<MyCar>) result.getData();
            for (MyCar car : cars) {
                plates.add(car.getPlate());
            }
            plateAdapter.notifyDataSetChanged();
            if (hasCars()) {
                // A car added since showNoCarHint makes submit work again, with its default look.
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(android.R.drawable.btn_default);
            } else {
                showNoCarHint();
            }
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            loadingDialog.dismiss();
            toaster.showToast(errorMessage);
        }

    }

    private class FeeResponseCallback extends HttpRequests.ResponseCallback {

        @Override
        public Object parseResponse(String response) throws Exception {
            return parseFee(response);
        }

        public Fee parseFee(String response) throws Exception {
            return JsonParser.parseObject(response, Fee.class);
        }

        @Override
        public void onSuccess(Result result) {
            loadingDialog.dismiss();
            goToPay((Fee)result.getData());
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            loadingDialog.dismiss();
            // Network errors and all other codes show the server's message; only "400.12" is
            // replaced by a fixed message that no payment is needed.
            if(NetworkUtils.isNetworkError(errorCode)){
                toaster.showToast(errorMessage);
            }else{
                if(errorCode.equals("400.12")){
                    toaster.showToast("暂无消费记录，无需缴费");
                }else{
                    toaster.showToast(errorMessage);
                }
            }
        }

    }

}
