/*
 * Stand-in for Alipay's PayTask (billing, not to be had here): no payment is ever made, so the
 * answer is "failed" (4000) unless a test's own call to answerNextPayment set another status for
 * the next payment only. An order that is not signed is refused as a bad request (4001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String STATUS_UNPAID = "4000";
    private static final String STATUS_BAD_ORDER = "4001";

    private static String nextStatus = STATUS_UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status of the next payment.
     */
    public static synchronized void answerNextPayment(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus;
        nextStatus = STATUS_UNPAID;
        return status;
    }

    public String pay(String payInfo) {
        String status = takeStatus();
        if (payInfo == null || !payInfo.contains("&sign=\"") || !payInfo.contains("sign_type=\"RSA\"")) {
            status = STATUS_BAD_ORDER;
        }
        return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? payInfo : "") + "}";
    }
}
