/*
 * Shows the fee passed in by OrderGenerationActivity and takes payment for it, closing itself once
 * a 180-second countdown runs out. When nothing is due, the confirm button posts the order ID and
 * current time to a no-fee endpoint and ConfirmOrderCallback reports the result. Otherwise the
 * checked radio button picks Alipay, handled by PayRunnable and AlipayResultHandler, or WeChat Pay
 * through WXPayManager. Back and the back key both open a cancel dialog, and the success notices
 * close the screen only when their positive button is pressed. All countdown ticks run on the
 * handler field, which onDestroy clears.
 */
package com.brilevio.easyparking.tab.telvalio.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Fee;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.AlipayResult;
import app.map.DialogHelper;
import app.map.LoadingDialog;
import app.map.PayRunnable;
import app.map.ToastHelper;
import app.map.WXPayManager;

import app.helper.BackKeyUtil;
import app.helper.DateUtil;
import app.helper.HttpRequests;
import app.helper.ResourceUrls;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PayActivity extends RoboActivity {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.tv_pay_should_pay)
    private TextView shouldPayView;
    @InjectView(R.id.tv_pay_real_pay)
    private TextView realPayView;
    @InjectView(R.id.tv_pay_coupon)
    private TextView couponView;
    @InjectView(R.id.pay_way)
    private TextView payWayView;
    @InjectView(R.id.tv_pay_in_park_date)
    private TextView inDateView;
    @InjectView(R.id.tv_pay_in_park_time)
    private TextView inTimeView;
    @InjectView(R.id.tv_pay_out_park_date)
    private TextView outDateView;
    @InjectView(R.id.tv_pay_out_park_time)
    private TextView outTimeView;
    @InjectView(R.id.tv_pay_count_down_time)
    private TextView countDownView;
    @InjectView(R.id.rg_pay_pay_method)
    private RadioGroup payMethodGroup;
    @InjectView(R.id.btn_pay_confirm_pay)
    private Button confirmButton;
    @Inject
    private DialogHelper dialogHelper;
    @Inject
    private LoadingDialog loadingDialog;
    @Inject
    private ToastHelper toaster;
    /**
     * Read once in onCreate and used by fillFields and confirmPay; both branch on getShould() ==
     * 0, so the free layout and the free confirm path always match.
     */
    private Fee fee;
    private String plate;
    /**
     * Seconds left before the screen closes itself; CountDownTask lowers it once per second and
     * shows the new value.
     */
    private int remainingSeconds = 180;
    /**
     * Created with the activity on the main thread, so CountDownTask can update views directly;
     * onDestroy clears every pending task on it.
     */
    private Handler handler = new Handler();

    private void initTitle() {
        titleView.setText(R.string.title_pay_in_internet);
    }

    private void readIntent() {
        fee = (Fee) getIntent().getSerializableExtra("payOrder");
        plate = getIntent().getStringExtra("plate");
    }

    private void fillFields() {
        // Both times must contain a space, as in a date part and a time part; index 0 fills the
        // date views and index 1 the time views, and a value with no space would make index 1
        // throw.
        String[] start = fee.getStartTime().split(" ");
        String[] end = fee.getEndTime().split(" ");

        // With nothing to pay, the pay-method label and radio group are hidden and the button
        // reads "OK", matching the branch confirmPay takes.
        if (fee.getShould() == 0) {
            showFreeLayout();
        }

        shouldPayView.setText(fee.getTotalFee() + "");
        realPayView.setText(fee.getShould() + "");
        couponView.setText(fee.getFreeMoney() + "");
        inTimeView.setText(start[1]);
        inDateView.setText(start[0]);
        outTimeView.setText(end[1]);
        outDateView.setText(end[0]);
    }

    private void showFreeLayout() {
        payWayView.setVisibility(View.GONE);
        payMethodGroup.setVisibility(View.GONE);
        confirmButton.setText("确定");
    }

    private void startCountDown() {
        // The first tick comes one second after creation, so the countdown view keeps its layout
        // text until then.
        handler.postDelayed(new CountDownTask(), 1000);
    }

    private void confirmFreeOrder(){
        loadingDialog.showWithBackDismiss("", "请稍后...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderID", fee.getOrderID());
        // Sends the moment of confirmation as paid time, in whatever format DateUtil.formatNow
        // produces.
        params.put("paidTime", DateUtil.formatNow());
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_no_fee_confirm), params, new ConfirmOrderCallback());
    }

    private void showExitDialog() {
        dialogHelper.setLayout(R.layout.dialog_cancel_order);
        dialogHelper.setTitle("提醒");
        dialogHelper.setClickListener(new ExitDialogListener());
        dialogHelper.show();
    }

    public void back(View view) {
        showExitDialog();
    }

    public void confirmPay(View view) {
        // If neither radio button is checked on a paid order, neither branch below runs and the
        // tap does nothing.
        if (fee.getShould()==0) {
            confirmFreeOrder();
        }else {
            if (payMethodGroup.getCheckedRadioButtonId() == R.id.rb_pay_alipay) {
                PayRunnable alipay = new PayRunnable(this, new AlipayResultHandler());
                // The order subject is the plate followed by a "parking fee" suffix, and the
                // amount is the due amount turned into text.
                alipay.setOrderParams(plate + "的停车费", fee.getShould() + "", fee.getOrderID(),
                        ResourceUrls.getUrl(R.string.url_a_li_pay));
                alipay.pay();
            }
            if (payMethodGroup.getCheckedRadioButtonId() == R.id.rb_pay_wechatpay) {
                // Only the order ID goes to WeChat Pay, and no handler from this class is passed,
                // so AlipayResultHandler plays no part here.
                WXPayManager.init(this);
                WXPayManager.startPay(fee.getOrderID());
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Eats the back key so leaving always goes through the cancel dialog rather than closing
        // at once.
        if (BackKeyUtil.isBackKey(keyCode)) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_pay);

        initTitle();
        readIntent();
        fillFields();
        startCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A null token removes all pending callbacks and messages, so a queued CountDownTask
        // cannot call finish or touch views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

     /* **************************Listeners*************************** */

    private class ExitDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button other than the positive one only closes the dialog; the countdown keeps
            // running and may still close the screen.
            if (which == Dialog.BUTTON_POSITIVE) {
                finish();
            }
        }

    }

    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            // Starting from 180, the ticks at seconds 1 to 179 show 179 down to 1, and the tick at
            // second 180 finds 1 and closes the screen.
            if (remainingSeconds > 1) {
                remainingSeconds--;
                countDownView.setText(remainingSeconds + "");
                // The task reposts itself each second; it stops at the finish branch or when the
                // screen is destroyed.
                handler.postDelayed(this, 1000);
            } else {
                finish();
            }
        }

    }

    private class AlipayResultHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Alipay payment result
                case 3: {
                    AlipayResult resultObj = new AlipayResult((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();

                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the screen stays open until the notice's positive button is
                        // pressed, via FinishDialogListener.
                        dialogHelper.showNotice("支付成功，请在15分钟内离场，否则将重新计费！");
                        dialogHelper.setClickListener(new FinishDialogListener());
                        dialogHelper.show();
                    } else {
                        // “8000”表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        // Both the pending and the failed case close the screen right after their
                        // toast.
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    private class ConfirmOrderCallback extends HttpRequests.ResponseCallback {

        @Override
        public Object parseResponse(String response) throws Exception {
            // The no-fee confirmation needs nothing from the body, so the result data handed to
            // onSuccess is null.
            return null;
        }

        @Override
        public void onSuccess(Result result) {
            loadingDialog.dismiss();
            dialogHelper.showNotice("确认成功，请在15分钟内离场，否则将重新计费！");
            dialogHelper.setClickListener(new FinishDialogListener());
            dialogHelper.show();
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            loadingDialog.dismiss();
            // The screen closes after the toast, and since OrderGenerationActivity already
            // finished, a retry starts from whatever screen came before it.
            toaster.showToast("订单确认失败，请重试！");
            finish();
        }

    }

    private class FinishDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the screen only after the user acknowledges the success notice; other buttons
            // leave it open with the countdown still running.
            if (which == Dialog.BUTTON_POSITIVE) {
                finish();
            }
        }

    }

}
