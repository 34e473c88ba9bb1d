/*
 * Runs the recharge-record screen under Robolectric against the back end started before each test,
 * and checks what it shows: a first page of five rows with their labels, paging up to seven and
 * then the end-of-data notice, deleting a row after a confirm, and the empty and offline states.
 * Each test logs in first. Then open builds the screen and waits for the expected row count, so
 * the fields and helpers only work after open returns.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The seeded user has seven recharges; a page is five.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    /**
     * Set by open and replaced by each call, so a second open in one test points the helpers at
     * the new screen.
     */
    private RechargeRecordActivity activity;
    private PullToRefreshListView view;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void open(int rows) throws Exception {
        activity = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        view = (PullToRefreshListView) activity.findViewById(R.id.recharge_record);
        list = view.getRefreshableView();
        Backend.waitUntil(() -> rows() == rows);
    }

    private int rows() {
        // The pull-to-refresh list counts its header and footer views in the adapter, so they are
        // taken off: an adapter count of 7 with one header and one footer would give 5 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String text(int row, int id) {
        return ((TextView) Screens.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void loadsPageByPageAndEachRowShowsTheRecharge() throws Exception {
        Screens.logIn();
        open(5);
        assertEquals("充值手机：13800138000", text(0, R.id.phone));
        assertEquals("金额：10.0元", text(0, R.id.paid));
        assertEquals("充值时间：2026-12-10 21:15:00", text(0, R.id.paid_time));
        assertEquals("支付方式：微信支付", text(0, R.id.trade_type));
        assertEquals("支付方式：支付宝支付", text(1, R.id.trade_type));
        Screens.pullUp(view);
        // The first pull-up adds the last two of seven rows; the second finds no more and shows
        // the end notice instead of adding rows.
        Backend.waitUntil(() -> rows() == 7);
        Screens.pullUp(view);
        Backend.waitUntil(() -> Screens.shows(view, "没有更多的数据了..."));
    }

    @Test
    public void deleteAsksThenDropsTheRow() throws Exception {
        Screens.logIn();
        open(5);
        Screens.row(list, 0).findViewById(R.id.delete_record).performClick();
        Backend.waitUntil(() -> Screens.dialogShows("确认删除充值记录?"));
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Backend.waitUntil(() -> rows() == 4);
        // With row 0 gone, the former second row moves up, so row 0 now shows its amount.
        assertEquals("金额：50.0元", text(0, R.id.paid));
    }

    @Test
    public void noRecordsShowTheEmptyViewAndNoNetworkItsNotice() throws Exception {
        Screens.logIn(new Intent(), "13912345678");
        open(0);
        Backend.waitUntil(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the second open sends the rebuilt screen down its
        // offline path, where the list stays at zero rows and the network notice is waited for
        // instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(0);
        Backend.waitUntil(() -> activity.findViewById(R.id.tv_recharge_record_network_exception).getVisibility() == View.VISIBLE);
    }
}
