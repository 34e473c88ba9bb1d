/*
 * Tests the bill list screen. setUp logs in, builds the activity and waits for a first page of
 * five, so each test starts from that page. The tests cover paging to seven and the end notice, a
 * year-and-month filter picked in a dialog and the way back to all bills, deleting after a
 * confirm, and a bill's detail screen. detail clicks a row, takes the Intent the list recorded and
 * builds DetailBillActivity from it by hand, as Robolectric records started activities rather than
 * launching them.
 */
package com.brilevio.easyparking.tab.personalcenter.mybill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.personalcenter.mybill.detail.DetailBillActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/**
 * The seeded user has seven bills, five of them in November 2026; a page is five.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

    private MyBillActivity activity;
    private PullToRefreshListView view;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.logIn();
        activity = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        view = (PullToRefreshListView) activity.findViewById(R.id.my_bills);
        list = view.getRefreshableView();
        // Every test's first assertion relies on this wait having seen the full first page.
        Backend.waitUntil(() -> rows() == 5);
    }

    private int rows() {
        // Header and footer views of the pull-to-refresh list are in the adapter count, so they
        // are subtracted to count bills only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private TextView cell(int row, int id) {
        return (TextView) Screens.row(list, row).findViewById(id);
    }

    @Test
    public void allBillsLoadPageByPage() throws Exception {
        assertEquals("京A12345", cell(0, R.id.car_number).getText().toString());
        assertEquals("2026-12-12 20:00:00", cell(0, R.id.out_time).getText().toString());
        Screens.pullUp(view);
        Backend.waitUntil(() -> rows() == 7);
        Screens.pullUp(view);
        Backend.waitUntil(() -> Screens.shows(view, "没有更多的数据了..."));
    }

    @Test
    public void aMonthsBillsAndBackToAll() throws Exception {
        activity.findViewById(R.id.this_month_bills).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.year);
        NumberPicker month = (NumberPicker) picker.findViewById(R.id.month);
        assertEquals(2010, year.getMinValue());
        // The year range ends at the current year when the test runs, so the maximum is read from
        // the clock; months run 1 to 12, not Calendar's 0 to 11.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), year.getMaxValue());
        assertEquals(1, month.getMinValue());
        assertEquals(12, month.getMaxValue());
        year.setValue(2026);
        month.setValue(12);
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Five of the seven bills lie in another month, so the chosen month leaves the other two.
        Backend.waitUntil(() -> rows() == 2);
        assertEquals("2026-12-03 09:30:00", cell(1, R.id.out_time).getText().toString());

        activity.findViewById(R.id.all_bills).performClick();
        // Tapping all bills drops the filter and loads from the first page again, so the count is
        // five, not seven.
        Backend.waitUntil(() -> rows() == 5);
    }

    @Test
    public void deleteAsksThenDropsTheBill() throws Exception {
        cell(0, R.id.delete).performClick();
        Backend.waitUntil(() -> Screens.dialogShows("确认删除该账单?"));
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Backend.waitUntil(() -> rows() == 4);
        // The bill that was row 1 moves up to row 0 after the delete.
        assertEquals("2026-12-03 09:30:00", cell(0, R.id.out_time).getText().toString());
    }

    private DetailBillActivity detail(int row) throws Exception {
        ((View) cell(row, R.id.car_number).getParent()).performClick();
        // peek leaves the Intent in place for the wait; getNextStartedActivity then takes it off,
        // so the next call to detail sees only its own Intent.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DetailBillActivity.class, intent).setup().get();
    }

    private static String text(DetailBillActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void aBillsDetailShowsItAll() throws Exception {
        DetailBillActivity detail = detail(0);
        // ids and expected are parallel arrays: ids[i] must read expected[i], so an entry added to
        // one needs its match at the same index in the other.
        int[] ids = {R.id.bill_id, R.id.create_time, R.id.total_money, R.id.bill_money, R.id.bill_discount,
                R.id.plate, R.id.park_name, R.id.in_time, R.id.out_time, R.id.trade_type};
        String[] expected = {"B20261212007", "2026-12-12 20:00:00", "10.00元", "10.00元", "0.0元",
                "京A12345", "西单停车场", "2026-12-12 18:00:00", "2026-12-12 20:00:00", "支付宝支付"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(detail, ids[i]));
        }
        // A second detail screen, built from row 1's Intent, shows the other payment label.
        assertEquals("微信支付", text(detail(1), R.id.trade_type));
    }
}
