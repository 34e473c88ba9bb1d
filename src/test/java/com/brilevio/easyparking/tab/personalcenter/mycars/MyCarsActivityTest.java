/*
 * Tests the plate-binding screen: listing a user's plates, the format check and upper-casing of a
 * typed plate, and the server's refusals for a full list, a plate already bound and a user in
 * arrears. It also covers the per-row lock icon and the offline notice. open logs in as the given
 * phone, builds the screen and waits for the expected plate count. addCar opens the add dialog,
 * types the plate and confirms it. One test calls open twice to switch users, and each call
 * rebuilds the screen.
 */
package com.brilevio.easyparking.tab.personalcenter.mycars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.personalcenter.mybalance.MyBalanceActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The seeded user has four plates, the most the back end binds; 13700137000 is in arrears.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarsActivityTest {

    private MyCarsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void open(String phone, int cars) throws Exception {
        Screens.logIn(new Intent(), phone);
        activity = Robolectric.buildActivity(MyCarsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.my_car_list);
        // A plain ListView with no header views, so getCount is the plate count.
        Backend.waitUntil(() -> list.getCount() == cars);
    }

    private void addCar(String plate) {
        // The latest dialog is taken, so addCar must run right after the add button opens it; the
        // plate goes in as typed, so the screen's own check and upper-casing act on it.
        activity.findViewById(R.id.add_car).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_car_num)).setText(plate);
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private String plate(int row) {
        return ((TextView) Screens.row(list, row).findViewById(R.id.item_my_cars_plate)).getText().toString();
    }

    @Test
    public void addsACheckedUpperCasedPlateAndDeletesOne() throws Exception {
        open("13912345678", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        addCar("A12345");
        // The toast is asserted with no wait, so a plate missing its leading Chinese character is
        // rejected on the click itself.
        assertEquals("车牌号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        addCar("沪b12c45");
        Backend.waitUntil(() -> list.getCount() == 1);
        // Lower-case letters pass the check and are shown upper-cased.
        assertEquals("沪B12C45", plate(0));

        Screens.row(list, 0).findViewById(R.id.iv_my_cars_item_delete).performClick();
        Backend.waitUntil(() -> Screens.dialogShows("确定要解绑该车牌吗？"));
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Backend.waitUntil(() -> list.getCount() == 0);
    }

    @Test
    public void anEmptyPlateIsABadFormat() throws Exception {
        open("13912345678", 0);
        addCar("");
        // An empty entry takes the same format-check path as a malformed one.
        assertEquals("车牌号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        open(Screens.PHONE, 4);
        assertEquals("京A12345", plate(0));
        addCar("粤B12345");
        // The seeded user already has four plates, so the fifth is refused by the server; the
        // toast comes after the reply, hence the wait.
        Backend.waitUntil(() -> "最多只能绑定4个车牌".equals(ShadowToast.getTextOfLatestToast()));
        open("13912345678", 0);
        // A user with no plates tries the seeded user's first plate, so the refusal is that it is
        // taken, not the limit.
        addCar("京A12345");
        Backend.waitUntil(() -> "该车牌已被绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inArrearsTheReminderLeadsToTheBalance() throws Exception {
        open("13700137000", 0);
        addCar("粤B12345");
        Backend.waitUntil(() -> Screens.dialogShows("您已欠费，请充值后再绑定"));
        // The reminder's positive button opens the balance screen.
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MyBalanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLockIconToggles() throws Exception {
        open(Screens.PHONE, 4);
        ImageView lock = (ImageView) Screens.row(list, 1).findViewById(R.id.iv_my_cars_item_lock_state);
        // Row 1 starts unlocked and each click flips the drawable, so two clicks bring it back to
        // where it began.
        assertEquals(R.drawable.my_cars_item_state_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        lock.performClick();
        assertEquals(R.drawable.my_cars_item_state_locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
        lock.performClick();
        assertEquals(R.drawable.my_cars_item_state_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noNetworkShowsItsNotice() throws Exception {
        Screens.logIn();
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // No wait follows setup: with no active network, the notice is shown and the list
        // container hidden while the screen is built.
        activity = Robolectric.buildActivity(MyCarsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_my_cars_network_exception).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_cars_container).getVisibility());
    }
}
