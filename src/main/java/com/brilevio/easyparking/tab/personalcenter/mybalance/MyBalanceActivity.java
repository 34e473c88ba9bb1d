/*
 * Shows the signed-in user's balance and opens the rules, recharge and recharge-history screens.
 * On creation it posts the session phone number to the balance endpoint. BalanceCallback parses
 * the reply into a Balance and writes it into the balance text view, or shows the server's error
 * message as a toast. The recharge screen is opened for a result with REQUEST_CODE_RECHARGE, and
 * when that request returns the balance is fetched again, so a top-up shows without reopening the
 * page.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Balance;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.mybalance.explain.BalanceExplainActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.recharge.RechargeActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.record.RechargeRecordActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.ToastHelper;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;

import session.UserSession;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * <p/>
 * 余额页面
 */
public class MyBalanceActivity extends RoboActivity implements View.OnClickListener {

    /**
     * Only this value triggers a reload in onActivityResult; a result for any other request code
     * is ignored.
     */
    private static final int REQUEST_CODE_RECHARGE = 300;     // 能发起充值页面的 requestCode

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.balance_explain)
    private TextView balanceExplainView;
    @InjectView(R.id.balance)
    private TextView balanceView;
    @InjectView(R.id.recharge)
    private Button rechargeButton;
    @InjectView(R.id.recharge_record)
    private Button rechargeRecordButton;

    @Inject
    private UserSession userSession;
    @Inject
    private ToastHelper toaster;

    private void initTitle() {
        titleView.setText(R.string.title_my_balance);
    }


    /**
     * String.valueOf gives the raw float text, so a balance of 25 appears as "25.0", with no
     * rounding or currency format.
     */
    private void showBalance( float balance ) {
        balanceView.setText(String.valueOf(balance));
    }

    private boolean isRechargeRequest( int requestCode ) {
        return requestCode == REQUEST_CODE_RECHARGE;
    }

    /**
     * Asynchronous: the value arrives later through BalanceCallback, and the view keeps its layout
     * text until then. Each call sends a new request.
     */
    private void loadBalance() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userSession.getPhone());
        HttpRequests.postWithCallback(this,
                                      ResourceUrls.getUrl(R.string.url_get_balance),
                                      params,
                                      new BalanceCallback());
    }


    private void initListeners() {
        balanceExplainView.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        rechargeRecordButton.setOnClickListener(this);
    }


    /**
     * The rules and history screens are started without a request code, so returning from them
     * does not reload the balance.
     */
    private void openRechargeRecord() {
        // 打开 充值记录 页面
        startActivity(new Intent(getApplicationContext(), RechargeRecordActivity.class));
    }

    private void openBalanceExplain() {
        // 打开 余额规则 页面
        startActivity(new Intent(getApplicationContext(), BalanceExplainActivity.class));
    }

    /**
     * Started for a result, so onActivityResult runs with REQUEST_CODE_RECHARGE when the recharge
     * screen closes, whatever result code it set.
     */
    private void openRecharge() {
        // 打开 充值 页面
        startActivityForResult(new Intent(this, RechargeActivity.class), REQUEST_CODE_RECHARGE);
    }

    /**
     * Takes a View so its signature matches a click handler; it only finishes the activity.
     */
    public void back( View v ) {
        this.finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither resultCode nor data is checked, so the balance reloads even when the user leaves
        // recharge without paying.
        if ( isRechargeRequest(requestCode) ) {
            // 从 充值 页面返回，重新加载余额
            loadBalance();
        }
    }

    @Override
    public void onClick( View v ) {
        // Clicks on any other view id match no case and do nothing.
        switch ( v.getId() ) {
            case R.id.balance_explain:
                openBalanceExplain();
                break;

            case R.id.recharge_record:
                openRechargeRecord();
                break;

            case R.id.recharge:
                openRecharge();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects a window feature
        // requested after content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_my_balance);

        initTitle();

        // Fetched once here; after that it is refetched only on return from recharge, not on every
        // resume.
        loadBalance();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired onPause/onResume calls let the Umeng analytics agent track time spent on this
        // page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * onSuccess casts the Result's data back to Balance, so it relies on that data being the
     * object parseResponse returned.
     */
    private class BalanceCallback extends HttpRequests.ResponseCallback {

        @Override
        public Balance parseResponse(String json) {
            return JsonParser.parseObject(json, Balance.class);
        }

        @Override
        public void onSuccess( Result result ) {
            Balance b = (Balance) result.getData();
            float balance = b.getBalance();
            showBalance(balance);
        }

        @Override
        public void onFailure( String errorCode, String errorMessage ) {
            // errorCode is ignored; only the message text reaches the user.
            toaster.showToast(errorMessage);
        }
    }
}
