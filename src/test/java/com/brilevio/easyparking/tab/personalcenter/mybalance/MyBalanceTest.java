/*
 * Tests of MyBalanceActivity and recharging for the user logged in by Screens.logIn. setUp waits
 * for the balance text to load. opened consumes the next started intent and checks its target, and
 * recharge() taps the recharge button and builds RechargeActivity from the intent it started.
 * Payment answers are scripted ahead of time through PayTask.answerNextPayment and
 * WXAPIFactory.answerNextPayment, and server-side payment notices are sent with Backend.post. The
 * tests therefore keep this order: script the answer, confirm, notify the server, then hand the
 * result back to the balance screen so it reloads.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.personalcenter.mybalance.explain.BalanceExplainActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.recharge.RechargeActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.record.RechargeRecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtelix.ifox.easyparking.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtelix.ifox.easyparking.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My balance and recharging; the seeded user has 58.5 yuan.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceTest {

    private MyBalanceActivity balance;
    private TextView shown;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.logIn();
        balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        shown = (TextView) balance.findViewById(R.id.balance);
        // Later balance checks compare against this loaded value.
        Backend.waitUntil(() -> "58.5".equals(shown.getText().toString()));
    }

    private Intent opened(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RechargeActivity recharge() {
        balance.findViewById(R.id.recharge).performClick();
        return Robolectric.buildActivity(RechargeActivity.class, opened(balance, RechargeActivity.class)).setup().get();
    }

    @Test
    public void showsTheBalanceAndItsRulesAndReloadsAfterARecharge() throws Exception {
        balance.findViewById(R.id.balance_explain).performClick();
        BalanceExplainActivity rules = Robolectric.buildActivity(BalanceExplainActivity.class,
                opened(balance, BalanceExplainActivity.class)).setup().get();
        final TextView text = (TextView) rules.findViewById(R.id.tv_balance_rules);
        Backend.waitUntil(() -> text.getText().toString().contains("余额说明"));
        balance.findViewById(R.id.recharge_record).performClick();
        opened(balance, RechargeRecordActivity.class);

        balance.findViewById(R.id.recharge).performClick();
        Intent recharge = opened(balance, RechargeActivity.class);
        // Makes a 50 order directly on the backend and marks it paid. Even a RESULT_CANCELED
        // result with no data makes the balance screen reload: 58.5 + 50 = 108.5.
        String order = Backend.post("get_recharge_order", "phone=" + Screens.PHONE + "&rechargeMoney=50").getString("orderID");
        Backend.post("a_li_recharge", "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS");
        shadowOf(balance).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        Backend.waitUntil(() -> "108.5".equals(shown.getText().toString()));
    }

    @Test
    public void rechargeOffersTheAmountsAndPaysUnpaidUnlessSetPaid() throws Exception {
        RechargeActivity recharge = recharge();
        assertEquals(Screens.PHONE, ((TextView) recharge.findViewById(R.id.recharge_account)).getText().toString());
        // The default amount is 10. The dialog offers six amounts ending in 500, and position 3 is
        // 100.
        assertEquals("10", ((TextView) recharge.findViewById(R.id.recharge_amount)).getText().toString());
        recharge.findViewById(R.id.chose_recharge_amount).performClick();
        ListView amounts = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        assertEquals(6, amounts.getCount());
        assertEquals("500", amounts.getItemAtPosition(5));
        shadowOf(amounts).performItemClick(3);
        assertEquals("100", ((TextView) recharge.findViewById(R.id.recharge_amount)).getText().toString());
        // No payment answer has been scripted yet, and this confirm ends in the failure toast and
        // closes the screen.
        recharge.findViewById(R.id.confirm_recharge).performClick();
        Backend.waitUntil(recharge::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // "9000" is scripted for the next payment, which the new recharge screen reports as
        // success.
        PayTask.answerNextPayment("9000");
        final RechargeActivity paid = recharge();
        paid.findViewById(R.id.confirm_recharge).performClick();
        Backend.waitUntil(paid::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatRechargePaidAndNoticedRaisesTheBalanceAndIsRecordedAsWeChat() throws Exception {
        // Scripted before the flow starts so the WeChat entry screen later receives answer 0.
        WXAPIFactory.answerNextPayment(0);
        balance.findViewById(R.id.recharge).performClick();
        Intent opened = opened(balance, RechargeActivity.class);
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, opened).setup().get();
        recharge.findViewById(R.id.chose_recharge_amount).performClick();
        // Position 1 is 30 (the record below shows 30.0), so the balance should become 58.5 + 30 =
        // 88.5.
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        ((RadioGroup) recharge.findViewById(R.id.pay_method)).check(R.id.wechatpay);
        recharge.findViewById(R.id.confirm_recharge).performClick();
        // The WeChat flow starts its next activity only after a backend reply, so the test waits
        // for it to appear and then consumes it with opened.
        Backend.waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent answer = opened(recharge, WXPayEntryActivity.class);
        // Building the entry screen from the returned intent delivers the scripted answer, shown
        // as the success notice.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("充值成功，谢谢使用！", Screens.latestNotice());
        // The prepay id read from the entry intent tells the server which order was paid, before
        // the dialog is dismissed and RESULT_OK is returned.
        Backend.post("wx_pay_notify", "prepay_id=" + answer.getStringExtra("_wxapi_payresp_prepayid") + "&result_code=SUCCESS");
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(balance).receiveResult(opened, Activity.RESULT_OK, null);
        Backend.waitUntil(() -> "88.5".equals(shown.getText().toString()));

        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.recharge_record)).getRefreshableView();
        // Waits until the pull-to-refresh list holds rows beyond its header and footer views
        // before reading row 0.
        Backend.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = Screens.row(list, 0);
        assertEquals("金额：30.0元", ((TextView) row.findViewById(R.id.paid)).getText().toString());
        assertEquals("支付方式：微信支付", ((TextView) row.findViewById(R.id.trade_type)).getText().toString());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        RechargeActivity recharge = recharge();
        recharge.findViewById(R.id.chose_recharge_amount).performClick();
        // Position 5 is 500, and 58.5 + 500 is over the 500 cap, so the server refuses the order
        // with its notice.
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(5);
        recharge.findViewById(R.id.confirm_recharge).performClick();
        Backend.waitUntil(() -> "充值后余额不能超过500元".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatRechargeAnswersThroughItsEntryScreen() throws Exception {
        // No WeChat answer is scripted here, so the entry screen shows the failure notice, and
        // tapping its positive button leaves the recharge screen finishing.
        final RechargeActivity recharge = recharge();
        ((RadioGroup) recharge.findViewById(R.id.pay_method)).check(R.id.wechatpay);
        recharge.findViewById(R.id.confirm_recharge).performClick();
        Backend.waitUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, opened(recharge, WXPayEntryActivity.class)).setup();
        assertEquals("充值失败，请稍后再试！", Screens.latestNotice());
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(recharge.isFinishing());
    }
}
