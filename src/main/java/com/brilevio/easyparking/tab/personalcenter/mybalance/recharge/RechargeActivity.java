/*
 * Lets the user top up the balance by choosing an amount from fixed options and Alipay or WeChat
 * Pay, then confirming. Confirming posts the phone and amount to the order endpoint behind a
 * loading dialog. On success, OrderCallback stores the returned order id and calls pay, which
 * branches on the checked radio button. The Alipay path runs PayRunnable with payHandler; its
 * handleMessage receives the result string as what 3, shows an outcome toast and finishes the
 * activity. The WeChat path hands the order id to WXPayManager and leaves this screen open.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.recharge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.AlipayResult;
import app.map.DialogHelper;
import app.map.LoadingDialog;
import app.map.PayRunnable;
import app.map.ToastHelper;
import app.map.WXPayManager;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;

import session.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * <p/>
 * 充值
 */
public class RechargeActivity extends RoboActivity implements View.OnClickListener {

    /**
     * Same value as the balance screen's request code; PayHandler passes it as both request and
     * result code to this activity's own onActivityResult.
     */
    private static final int REQUEST_CODE_RECHARGE = 300;     // 能发起充值页面的 requestCode

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.recharge_account)
    private TextView accountView;
    @InjectView(R.id.chose_recharge_amount)
    private View chooseAmountView;
    @InjectView(R.id.recharge_amount)
    private TextView amountView;
    @InjectView(R.id.pay_method)
    private RadioGroup payMethodGroup;
    @InjectView(R.id.confirm_recharge)
    private Button confirmButton;


    /**
     * 服务器返回的订单号
     */
    private String orderId;
    /**
     * 充值金额
     */
    private String amount;

    /**
     * Created in initData from this activity. It holds the activity only weakly, so a result
     * queued after the activity is gone does not keep it in memory.
     */
    private PayHandler payHandler;

    /**
     * The first entry "10" is the default shown by initData, and the amount dialog's choice
     * indexes this array.
     */
    private String[] amountOptions = {"10", "30", "50", "100", "300", "500"};

    @Inject
    private UserSession userSession;
    @Inject
    private ToastHelper toaster;
    @Inject
    private LoadingDialog loadingDialog;
    @Inject
    private DialogHelper amountDialog;


    private void initTitle() {
        titleView.setText(R.string.title_recharge);
    }

    private void initData() {
        accountView.setText(userSession.getPhone());
        // Shows the first option as the default, so confirming without opening the dialog orders
        // 10.
        amountView.setText(amountOptions[0]);
        payHandler = new PayHandler(this);
    }

    private void initListeners() {
        chooseAmountView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * The dialog always opens with index 0 preselected, not the current amount. Picking index 3,
     * for example, writes "100" into the amount view, then cancels the dialog.
     */
    private void showAmountDialog() {
        amountDialog.showSingleChoice(amountOptions, 0);
        amountDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                amountView.setText(amountOptions[which]);
                dialog.cancel();
            }
        });
        amountDialog.show();
    }


    /**
     * The amount is read from the text view when the user confirms, so it is the last dialog
     * choice or the default. Both callback branches dismiss the loading dialog.
     */
    private void createOrder() {
        loadingDialog.showWithBackDismiss(null, getString(R.string.making_bill));
        amount = amountView.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userSession.getPhone());
        params.put("rechargeMoney", amount);
        HttpRequests.postWithCallback(this,
                                      ResourceUrls.getUrl(R.string.url_get_recharge_order),
                                      params,
                                      new OrderCallback());
    }

    private void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * If neither radio button is checked, no case matches and nothing happens after the order has
     * been created.
     */
    private void pay() {
        switch ( payMethodGroup.getCheckedRadioButtonId() ) {
            case R.id.alipay:
                PayRunnable runnable = new PayRunnable(this, payHandler);
                // The order number is the server's id from OrderCallback, and the amount is the
                // same string sent when the order was created.
                runnable.setOrderParams(ResourceUrls.getString(R.string.a_li_recharge_pay_body),
                                        amount,
                                        orderId,
                                        ResourceUrls.getUrl(R.string.url_a_li_recharge));
                runnable.pay();// 支付宝支付
                break;

            case R.id.wechatpay:// 微信支付
                // Initialised on every payment before starting with the server order id.
                // payHandler is not passed here, so no result reaches PayHandler on this path.
                WXPayManager.init(this);
                WXPayManager.startRecharge(orderId);
                break;
        }
    }


    public void back( View v ) {
        this.finish();
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.chose_recharge_amount:
                showAmountDialog();
                break;

            case R.id.confirm_recharge:
                createOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_recharge);

        initTitle();
        initData();
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    private class OrderCallback extends HttpRequests.ResponseCallback {

        @Override
        public String parseResponse( String json ) throws Exception {
            return JsonParser.getOrderId(json);
        }

        @Override
        public void onSuccess( Result result ) {
            hideLoading();
            // The cast relies on parseResponse having returned the String from
            // JsonParser.getOrderId.
            orderId = (String) result.getData();
            Log.e("orderId", orderId);
            // pay runs only after an order has been created, so orderId has been set whenever a
            // payment starts from here.
            pay();
        }

        @Override
        public void onFailure( String errorCode, String errorMessage ) {
            hideLoading();
            // Code "400" shows the server's own message; any other code shows a fixed text asking
            // the user to try again later.
            if ( TextUtils.equals(errorCode, "400") ) {
                toaster.showToast(errorMessage);
            } else {
                toaster.showToast("充值订单生成失败，请稍后再试");
            }
        }
    }

    /**
     * Static, with only a weak reference to the activity, so queued payment messages do not keep
     * the activity reachable.
     */
    private static class PayHandler extends Handler {

        private WeakReference<RechargeActivity> activityRef;


        public PayHandler( RechargeActivity activity ) {
            activityRef = new WeakReference<RechargeActivity>(activity);
        }

        @Override
        public void handleMessage( Message msg ) {
            RechargeActivity activity = activityRef.get();
            // Builds a new ToastHelper from the activity for each message.
            ToastHelper toaster = new ToastHelper(activity);
            switch ( msg.what ) {
                // what 3 carries the Alipay result string in obj; all other what values are
                // ignored.
                case 3:// 支付宝支付结果

                    String resultInfo = (String) msg.obj;
                    AlipayResult payResult = new AlipayResult(resultInfo);
                    // Status "9000" shows the success toast, "8000" shows the
                    // result-being-confirmed toast, and any other value shows the failure toast.
                    // Every branch then ends the same way.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if ( TextUtils.equals(resultStatus, "9000") ) {
                        toaster.showToast("支付成功");
                    } else {
                        if ( TextUtils.equals(resultStatus, "8000") ) {
                            toaster.showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            toaster.showToast("支付失败");
                        }
                    }
                    // Calls this activity's own onActivityResult with 300 for both codes and null
                    // data, then finishes. The balance screen reloads because its
                    // startActivityForResult request returns when this activity finishes.
                    activity.onActivityResult(REQUEST_CODE_RECHARGE, REQUEST_CODE_RECHARGE, null);
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

}
