/*
 * Builds an Alipay mobile payment order string, signs it with an RSA key read from string
 * resources, and runs the blocking PayTask on a new thread. setOrderParams must be called before
 * pay, because pay signs whatever orderInfo holds; pay then starts run, which posts the raw result
 * string to the given Handler. partnerId, sellerId and rsaPrivateKey are static, so each new
 * instance overwrites them for all instances.
 */
package app.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.valtelix.ifox.easyparking.R;

import app.helper.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayRunnable implements Runnable {

    private static String partnerId;
    private static String sellerId;
    private static String rsaPrivateKey;
    private Activity activity;
    private String orderInfo;
    private String payInfo;
    private Handler handler;

    public PayRunnable(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        partnerId = activity.getString(R.string.partner);
        sellerId = activity.getString(R.string.seller);
        rsaPrivateKey = activity.getString(R.string.rsa_private);
    }

    private String signContent(String content) {
        return RsaSigner.sign(content, rsaPrivateKey);
    }

    private String buildOrderInfo(String subject, String price, String tradeNo,
                                  String notifyUrl) {
        // partner
        String orderInfo = "partner=" + "\"" + partnerId + "\"";

        // 卖家的账户
        orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

        // 商品订单编号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 总价
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知地址
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口,固定为"mobile.securitypay.pay"
        orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";

        // 支付类型，为"1"
        orderInfo += "&payment_type=" + "\"" + "1" + "\"";

        // 参数编码，固定
        orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + "3m" + "\"";

        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

        return orderInfo;
    }

    /**
     * 对订单信息进行签名，并在子线程中发起支付
     */
    public void pay() {

        // Only the order string is signed; the sign and sign_type fields appended below are not
        // part of the signed content.
        String sign = signContent(orderInfo);

        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw signature is kept and appended unencoded.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the payment flow ends, so it runs on this new thread, which
        // calls run, instead of the caller's thread.
        new Thread(this).start();
    }

    public void setOrderParams(String subject, String price, String tradeNo,
                               String notifyUrl) {
        orderInfo = buildOrderInfo(subject, price, tradeNo, notifyUrl);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);

        // 调用pay接口，获取支付结果
        String result = alipay.pay(payInfo);

        Message msg = new Message();
        msg.what = 3;
        msg.obj = result;
        // The receiving handler tells this result apart by what == 3, so that value must match on
        // the handler side.
        handler.sendMessage(msg);
    }
}
