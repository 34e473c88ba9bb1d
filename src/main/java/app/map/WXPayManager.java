/*
 * Runs a pay or recharge flow through the WX SDK using one static instance. init binds that
 * instance to an activity. startPay or startRecharge posts the order id to a pre-pay URL while a
 * progress dialog shows, and the callback builds a signed PayReq from the returned pre-pay info
 * and sends it to the SDK. onPayResponse stores the SDK's error code and hides the dialog;
 * showPayResult then shows a message chosen by pay type and that code. Pressing the result
 * dialog's button finishes the activity and clears the instance. The static methods are
 * synchronized and need init to have run first.
 */
package app.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.bean.WXPrePayInfo;
import com.valtelix.ifox.easyparking.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;
import app.helper.SignUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPayManager {

    private static final int TYPE_PAY = 0;
    private static final int TYPE_RECHARGE = 1;
    /**
     * Set by init and cleared by release; every static entry point dereferences it.
     */
    private static WXPayManager instance = null;

    private static final String PROGRESS_MSG = "订单处理中，请稍等...";
    private static final String ORDER_FAILED_MSG = "订单生成失败,请稍后再试！";
    private static final String ORDER_EXPIRED_MSG = "订单已经失效，请重新提交订单！";
    private static final String PAY_TITLE = "支付结果";

    /**
     * Indexed by pickMessage: 0 for success, 1 for a cancelled payment, 2 for any other failure.
     */
    private static final String[] PAY_MESSAGES = new String[]{"支付成功，请在十五分钟之内离开该停车场,否则将重新计费！", "你已经取消了支付！", "支付失败，请稍后再试！"};
    private static final String[] RECHARGE_MESSAGES = new String[]{"充值成功，谢谢使用！", "你已经取消了充值！", "充值失败，请稍后再试！"};

    private Activity activity;
    private IWXAPI wxApi;
    private WXPrePayInfo prePayInfo;
    private PayReq payReq;
    private int resultCode;
    private int payType;
    private ToastHelper toast;
    private LoadingDialog loadingDialog;
    private DialogHelper dialog;

    private WXPayManager(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        toast = new ToastHelper(activity);
        this.loadingDialog = new LoadingDialog(activity);
        this.activity = activity;
    }
    /**
     * Maps the SDK error code to an index: 0 picks index 0, -2 picks index 1, and any other code
     * picks index 2; e.g. -1 shows the failure text.
     */
    private String pickMessage(String[] messages) {
        String msg = "";
        switch (resultCode) {
            case 0:
                msg = messages[0];
                break;
            case -2:
                msg = messages[1];
                break;
            default:
                msg = messages[2];
                break;
        }
        return msg;
    }

    public static synchronized void showPayResult() {
        instance.showResultDialog();
    }

    public static synchronized void init(Activity activity) {
        instance = new WXPayManager(activity);
    }

    public static synchronized void onPayResponse(BaseResp baseResp){
        instance.setResultCode(baseResp.errCode);
        instance.hideLoading();
    }

    public static synchronized void startPay(String orderId) {
        String url = ResourceUrls.getUrl(R.string.url_wx_pre_pay);
        instance.requestPrePay(orderId, url);
        // The pay type selects which message table getPayMessage reads when the result dialog is
        // shown.
        instance.setPayType(TYPE_PAY);
    }

    private void requestPrePay(String orderId, String url) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        HttpRequests.postWithCallback(activity, url, params, new PrePayCallback());
    }

    public static synchronized void release() {
        instance = null;
    }

    public static synchronized void startRecharge(String orderId) {
        String url = ResourceUrls.getUrl(R.string.url_wx_recharge);
        instance.requestPrePay(orderId, url);
        instance.setPayType(TYPE_RECHARGE);
    }

    /**
     * An empty code keeps the server's message, and "400" also keeps it. "400.14" shows the
     * expired-order text, and any other code shows the generic order-failed text.
     */
    private void onPrePayError(String errCode, String errMsg) {
        hideLoading();
        String showMsg = errMsg;
        if (!TextUtils.isEmpty(errCode)) {
            if (TextUtils.equals(errCode, "400.14")) {
                showMsg = ORDER_EXPIRED_MSG;
            } else if (!TextUtils.equals(errCode, "400")) {
                showMsg = ORDER_FAILED_MSG;
            }
        }
        toast.showToast(showMsg);
    }

    private void showResultDialog() {
        dialog = new DialogHelper(activity);
        dialog.showNotice(getPayMessage());
        dialog.setTitle(PAY_TITLE);
        dialog.setCancelable(true);
        dialog.setClickListener(new ExitClickListener());
        dialog.show();
    }

    private boolean canPay() {
        return true;
    }

    private void showLoading() {
        loadingDialog.show(null, PROGRESS_MSG);
    }

    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void finishActivity() {
        if(!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Order matters: registration and the request both read prePayInfo, the request must exist
     * before it is signed, and sendReq's boolean reports whether the SDK accepted the request.
     */
    private boolean sendPayRequest() {
        registerWxApp();
        buildPayRequest();
        return wxApi.sendReq(payReq);
    }

    private void registerWxApp() {
        wxApi.registerApp(prePayInfo.getAppId());
    }

    private void buildPayRequest(){
        payReq = new PayReq();
        payReq.appId = prePayInfo.getAppId();
        payReq.partnerId = prePayInfo.getMchId();
        payReq.prepayId = prePayInfo.getPrePayId();
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = SignUtils.nonce();
        payReq.timeStamp = SignUtils.timestamp();
        payReq.sign = buildSign();
    }

    /**
     * Signs the same six fields that the PayReq carries, with keys added in alphabetical order,
     * using the API key from the app resources.
     */
    private String buildSign() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", payReq.appId));
        params.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        params.add(new BasicNameValuePair("package", payReq.packageValue));
        params.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        params.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        params.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        return SignUtils.sign(params, activity.getResources().getString(R.string.wx_api_key));
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Any pay type other than the two known ones yields an empty message.
     */
    public String getPayMessage() {
        String message = "";
        switch (payType) {
            case TYPE_PAY:
                message = pickMessage(PAY_MESSAGES);
                break;
            case TYPE_RECHARGE:
                message = pickMessage(RECHARGE_MESSAGES);
                break;
        }
        return message;
    }

    public int getPayType() {
        return payType;
    }

    private class ExitClickListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Goes through the static instance, so after release a new init is needed before any
            // static call.
            instance.finishActivity();
            WXPayManager.release();
        }
    }

    private class PrePayCallback extends HttpRequests.ResponseCallback {
        public WXPrePayInfo parsePrePayInfo(String content) {
            return JsonParser.parseObject(content, WXPrePayInfo.class);
        }

        @Override
        public void onSuccess(Result result) {
            prePayInfo = (WXPrePayInfo) result.getData();
            if (prePayInfo != null && canPay()) {
                if (!sendPayRequest()) {
                    // A rejected send is reported with an empty code, so the order-failed text
                    // passed here is what the toast shows.
                    onPrePayError("", ORDER_FAILED_MSG);
                }
            }
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            onPrePayError(errCode, errMsg);
        }

        @Override
        public Object parseResponse(String content) throws Exception {
            // Parses the response body into a WXPrePayInfo; onSuccess reads the pre-pay info from
            // the result's data.
            return parsePrePayInfo(content);
        }
    }



}
