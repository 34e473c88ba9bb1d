/*
 * Drives paying a parking fee from the order screen to the pay screen and on to each outcome.
 * order builds OrderGenerationActivity and waits for its plate spinner to fill. pay picks a plate,
 * submits, checks that the order screen finishes and builds PayActivity from the Intent that
 * screen recorded. The tests cover the no-fee replies, the no-plate path through the car screen,
 * the fee breakdown and three-minute countdown, confirming a zero fee, Alipay and WeChat results
 * set through answerNextPayment, a noticed WeChat payment becoming a bill, and the back-key
 * confirm. Each test logs in itself, so the user can differ per test.
 */
package com.brilevio.easyparking.tab.telvalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.bean.Fee;
import com.brilevio.easyparking.tab.personalcenter.mybill.MyBillActivity;
import com.brilevio.easyparking.tab.personalcenter.mybill.detail.DetailBillActivity;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtelix.ifox.easyparking.R;
import com.valtelix.ifox.easyparking.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Paying the parking fee: the order screen, then the pay screen. The seeded user's plates are
 * 京A12345 (13 to pay after a ticket), 京B67890 (within the free minutes), 京C24680 (all paid by a
 * ticket) and 京D13579 (not parked).
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * The spinner count is the sign that the plates have loaded, so callers pass the count they
     * expect: 4 for the seeded user, 0 for a user without plates.
     */
    private OrderGenerationActivity order(final int plates) throws Exception {
        final OrderGenerationActivity order = Robolectric.buildActivity(OrderGenerationActivity.class).setup().get();
        Backend.waitUntil(() -> ((Spinner) order.findViewById(R.id.plate)).getCount() == plates);
        return order;
    }

    /**
     * plate is a spinner index into the seeded user's four plates, so 0 gives a fee to pay and 2 a
     * fee fully covered by a ticket. Submitting hands off to the pay screen and finishes the order
     * screen; the pay screen is built from the Intent the order screen recorded.
     */
    private PayActivity pay(int plate) throws Exception {
        final OrderGenerationActivity order = order(4);
        ((Spinner) order.findViewById(R.id.plate)).setSelection(plate);
        order.findViewById(R.id.submit_order).performClick();
        Backend.waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertTrue(order.isFinishing());
        return Robolectric.buildActivity(PayActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theOrderListsMyPlatesAndTellsWhenThereIsNothingToPay() throws Exception {
        Screens.logIn();
        OrderGenerationActivity order = order(4);
        Spinner plates = (Spinner) order.findViewById(R.id.plate);
        assertEquals("京A12345", plates.getItemAtPosition(0));
        // Index 1 is within the free minutes and index 3 has not parked, and each gets its own
        // no-pay toast; both are waited for because they follow the reply.
        plates.setSelection(1);
        order.findViewById(R.id.submit_order).performClick();
        Backend.waitUntil(() -> "无消费记录，无需缴费".equals(ShadowToast.getTextOfLatestToast()));
        plates.setSelection(3);
        order.findViewById(R.id.submit_order).performClick();
        Backend.waitUntil(() -> "暂无消费记录，无需缴费".equals(ShadowToast.getTextOfLatestToast()));
        order.findViewById(R.id.pay_notice).performClick();
        assertEquals(PayNoticeActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoPlateSubmitIsDisabledAndTheEmptyTextOpensMyCars() throws Exception {
        Screens.logIn(new Intent(), "13912345678");
        OrderGenerationActivity order = order(0);
        Backend.waitUntil(() -> "你还没有车牌！".equals(ShadowToast.getTextOfLatestToast()));
        // With no plate, submit is made unclickable rather than hidden.
        assertFalse(order.findViewById(R.id.submit_order).isClickable());
        order.findViewById(R.id.empty_text).performClick();
        assertEquals(MyCarsActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarAddedFromTheOrderMakesSubmitWorkAgain() throws Exception {
        Screens.logIn(new Intent(), "13912345678");
        ActivityController<OrderGenerationActivity> controller = Robolectric.buildActivity(OrderGenerationActivity.class).setup();
        OrderGenerationActivity order = controller.get();
        Backend.waitUntil(() -> "你还没有车牌！".equals(ShadowToast.getTextOfLatestToast()));
        order.findViewById(R.id.empty_text).performClick();
        // The order screen is paused while the car screen is in front and resumed once a plate is
        // added. The spinner then reaching one plate shows it reloaded, and submit is clickable
        // again.
        controller.pause();
        MyCarsActivity cars = Robolectric.buildActivity(MyCarsActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        cars.findViewById(R.id.add_car).performClick();
        ((EditText) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.new_car_num)).setText("沪B12C45");
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        final ListView list = (ListView) cars.findViewById(R.id.my_car_list);
        Backend.waitUntil(() -> list.getCount() == 1);
        controller.resume();
        final Spinner plates = (Spinner) order.findViewById(R.id.plate);
        Backend.waitUntil(() -> plates.getCount() == 1);
        assertTrue(order.findViewById(R.id.submit_order).isClickable());
        order.findViewById(R.id.submit_order).performClick();
        // The new plate has never parked, so submitting gives the no-record toast.
        Backend.waitUntil(() -> "暂无消费记录，无需缴费".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePayScreenShowsTheFeeAndCountsDownThreeMinutes() throws Exception {
        Screens.logIn();
        PayActivity pay = pay(0);
        Fee fee = (Fee) pay.getIntent().getSerializableExtra("payOrder");
        assertEquals("京A12345", pay.getIntent().getStringExtra("plate"));
        assertEquals("18.0", text(pay, R.id.tv_pay_should_pay));
        // Worked numbers: 18.0 due, less a 5.0 ticket, leaves 13.0 to pay.
        assertEquals("13.0", text(pay, R.id.tv_pay_real_pay));
        assertEquals("5.0", text(pay, R.id.tv_pay_coupon));
        // Times are split into date and time views; joined with a space, they must match the Fee
        // strings carried in the Intent.
        assertEquals(fee.getStartTime(), text(pay, R.id.tv_pay_in_park_date) + " " + text(pay, R.id.tv_pay_in_park_time));
        assertEquals(fee.getEndTime(), text(pay, R.id.tv_pay_out_park_date) + " " + text(pay, R.id.tv_pay_out_park_time));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rg_pay_pay_method).getVisibility());
        // The countdown starts at 180 seconds, so after 1 second it reads 179. After 171 seconds
        // in all the screen is still open, and after 186 it has finished, so the timeout falls
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("179", text(pay, R.id.tv_pay_count_down_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(170));
        assertFalse(pay.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void nothingPayableIsConfirmedOnceAndThenFails() throws Exception {
        Screens.logIn();
        PayActivity pay = pay(2);
        // With nothing to pay, the method picker and pay-way views are hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.rg_pay_pay_method).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_way).getVisibility());
        pay.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(() -> "确认成功，请在15分钟内离场，否则将重新计费！".equals(Screens.latestNotice()));
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());

        // A second pay screen for the same Intent confirms the same order again; this time the
        // screen finishes by itself with a failure toast, so an order confirms only once.
        final PayActivity again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
        again.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(again::isFinishing);
        assertEquals("订单确认失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        Screens.logIn();
        final PayActivity unpaid = pay(0);
        // With no answer set, the Alipay task answers unpaid; the screen finishes and shows the
        // failure toast.
        unpaid.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(unpaid::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // answerNextPayment sets the next Alipay result before the pay screen is built; with this
        // code the success notice shows and the screen stays open.
        PayTask.answerNextPayment("9000");
        PayActivity paid = pay(0);
        paid.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(() -> "支付成功，请在15分钟内离场，否则将重新计费！".equals(Screens.latestNotice()));
        assertFalse(paid.isFinishing());
    }

    @Test
    public void weChatPayAnswersThroughItsEntryScreenAndShowsTheResult() throws Exception {
        Screens.logIn();
        final PayActivity pay = pay(0);
        ((RadioGroup) pay.findViewById(R.id.rg_pay_pay_method)).check(R.id.rb_pay_wechatpay);
        // Checking the WeChat button sends the payment through WXPayEntryActivity: the recorded
        // Intent is built into that screen, which finishes at once and leaves its notice. With no
        // answer set the result is failure, and dismissing the notice finishes the pay screen.
        pay.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent answer = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("支付失败，请稍后再试！", Screens.latestNotice());
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aWeChatFeePaidAndNoticedMakesAWeChatBill() throws Exception {
        Screens.logIn();
        // answerNextPayment(0) makes the next WeChat answer a success; it is set before pay so
        // that this payment gets it.
        WXAPIFactory.answerNextPayment(0);
        final PayActivity pay = pay(0);
        ((RadioGroup) pay.findViewById(R.id.rg_pay_pay_method)).check(R.id.rb_pay_wechatpay);
        pay.findViewById(R.id.btn_pay_confirm_pay).performClick();
        Backend.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent answer = shadowOf(pay).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("支付成功，请在十五分钟之内离开该停车场,否则将重新计费！", Screens.latestNotice());
        // Posts the back end's payment notice with the prepay id from the entry screen's Intent
        // and a success result, so the bill list opened next can show this payment.
        Backend.post("wx_pay_notify", "prepay_id=" + answer.getStringExtra("_wxapi_payresp_prepayid") + "&result_code=SUCCESS");

        final MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) bills.findViewById(R.id.my_bills)).getRefreshableView();
        // Any row beyond headers and footers will do; row 0 is then read as the new bill, with
        // 13.00 matching the 13.0 paid and WeChat as its trade type.
        Backend.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ((View) Screens.row(list, 0).findViewById(R.id.car_number).getParent()).performClick();
        Backend.waitUntil(() -> shadowOf(bills).peekNextStartedActivity() != null);
        DetailBillActivity detail = Robolectric.buildActivity(DetailBillActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        assertEquals("13.00元", text(detail, R.id.bill_money));
        assertEquals("微信支付", text(detail, R.id.trade_type));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Screens.logIn();
        PayActivity pay = pay(0);
        // A full back press, key down then up, does not finish the screen but shows a confirm
        // dialog; back(null) also leaves it open, and only the dialog's positive button finishes
        // it.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pay.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        pay.back(null);
        assertFalse(pay.isFinishing());
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }
}
