/*
 * Robolectric tests of the parking-helper tab, the second tab. They cover the login gate on its
 * three actions, the reserve form and its outcomes, the my-reservation screen offline and back
 * online, and the QR code's size and bitmap lifetime. openHelper builds the main activity and
 * switches tabs, opened waits for the next started activity and checks it, and reserveForm and
 * reserveFormOf build the reserve screen and wait for its two spinners. Logged-in tests call
 * Screens.logIn before openHelper.
 */
package telvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.brilevio.easyparking.tab.personalcenter.myreservation.MyReservationActivity;
import com.brilevio.easyparking.tab.telvalio.qrcode.MyQRCodeActivity;
import com.brilevio.easyparking.tab.telvalio.reserve.ReserveActivity;
import com.brilevio.easyparking.tab.telvalio.reserve.ReserveNoticeActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The parking helper's gate, reserving and the QR code; paying is in PayTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TelvaLioFragmentTest {

    /**
     * Set only by openHelper, so tests that never call it leave it null.
     */
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void openHelper() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent opened(android.app.Activity activity, Class<?> expected) throws Exception {
        // Polls with peek so that a start which follows a backend answer is still caught. The get
        // that follows consumes the intent, so a later call sees the next start.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ReserveActivity reserveForm(int plates) throws Exception {
        main.findViewById(R.id.reserve).performClick();
        return reserveFormOf(Robolectric.buildActivity(ReserveActivity.class, opened(main, ReserveActivity.class)).setup().get(), plates);
    }

    /**
     * The park spinner must reach 3 entries and the plate spinner the given count: 4 for the
     * default login and 0 for the account with no bound plate.
     */
    private static ReserveActivity reserveFormOf(ReserveActivity form, final int plates) throws Exception {
        final Spinner parks = (Spinner) form.findViewById(R.id.reserve_park);
        final Spinner plateSpinner = (Spinner) form.findViewById(R.id.plate);
        Backend.waitUntil(() -> parks.getCount() == 3 && plateSpinner.getCount() == plates);
        return form;
    }

    /**
     * Selects the park by position, taps submit and confirms the dialog that follows with its
     * positive button.
     */
    private void submit(ReserveActivity form, int park) {
        ((Spinner) form.findViewById(R.id.reserve_park)).setSelection(park);
        form.findViewById(R.id.submit_order).performClick();
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void loggedOutEachActionOpensTheLogin() throws Exception {
        openHelper();
        for (int id : new int[]{R.id.pay, R.id.reserve, R.id.iv_parking_helper_qr_code}) {
            main.findViewById(id).performClick();
            opened(main, LoginActivity.class);
        }
    }

    @Test
    public void reservingWithoutOneOpensTheFormWhichReservesAndShowsIt() throws Exception {
        Screens.logIn();
        openHelper();
        ReserveActivity form = reserveForm(4);
        form.findViewById(R.id.reserve_notice).performClick();
        opened(form, ReserveNoticeActivity.class);

        // Park position 2 is expected to have no free space and gives the no-space notice.
        // Position 1 then reserves, opens my reservation and finishes the form.
        submit(form, 2);
        Backend.waitUntil(() -> "非常抱歉，您选择的停车场车位不足，无法预订".equals(Screens.latestNotice()));
        submit(form, 1);
        Intent mine = opened(form, MyReservationActivity.class);
        assertEquals(true, form.isFinishing());

        MyReservationActivity reservation = Robolectric.buildActivity(MyReservationActivity.class, mine).setup().get();
        final TextView park = (TextView) reservation.findViewById(R.id.reserve_park);
        Backend.waitUntil(() -> "三里屯停车场".equals(park.getText().toString()));
        assertEquals("京A12345", ((TextView) reservation.findViewById(R.id.reserve_plate)).getText().toString());
        assertEquals(View.VISIBLE, reservation.findViewById(R.id.layout_reservation).getVisibility());

        // With a reservation held, the reserve action opens my reservation instead of the form. A
        // form built without an intent and submitted for park 0 gets the already-reserved notice.
        main.findViewById(R.id.reserve).performClick();
        opened(main, MyReservationActivity.class);
        submit(reserveFormOf(Robolectric.buildActivity(ReserveActivity.class).setup().get(), 4), 0);
        Backend.waitUntil(() -> "您已经预定过该停车场车位".equals(Screens.latestNotice()));
    }

    @Test
    public void withNoPlateTheFormOpensMyCars() throws Exception {
        // This account has no bound plate, so the plate spinner loads 0 entries and submitting
        // opens my cars instead of reserving.
        Screens.logIn(new Intent(), "13912345678");
        openHelper();
        ReserveActivity form = reserveForm(0);
        form.findViewById(R.id.submit_order).performClick();
        opened(form, MyCarsActivity.class);
    }

    @Test
    public void myReservationShowsTheEmptyViewWithoutOneAndANoticeOfflineUntilTheNetworkIsBack() throws Exception {
        Screens.logIn();
        final MyReservationActivity reservation = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        Backend.waitUntil(() -> reservation.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reservation.findViewById(R.id.layout_reservation).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) reservation.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later. With a null active
        // network, the new screen must show its network-exception text as soon as setup returns.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<MyReservationActivity> controller = Robolectric.buildActivity(MyReservationActivity.class).setup();
        final MyReservationActivity offline = controller.get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_reservation_network_exception).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Pausing and resuming makes the screen check again. With the network back, it is expected
        // to hide the exception text, show the container and load the empty view.
        controller.pause().resume();
        Backend.waitUntil(() -> offline.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.reservation_container).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.tv_reservation_network_exception).getVisibility());
    }

    @Test
    public void theQrCodeShowsMyPhoneSizedToTwoThirdsOfTheShorterSide() throws Exception {
        Screens.logIn();
        openHelper();
        main.findViewById(R.id.iv_parking_helper_qr_code).performClick();
        ActivityController<MyQRCodeActivity> controller = Robolectric.buildActivity(MyQRCodeActivity.class, opened(main, MyQRCodeActivity.class)).setup();
        MyQRCodeActivity qr = controller.get();
        assertEquals(Screens.PHONE, ((TextView) qr.findViewById(R.id.tv_qr_code_phone)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        DisplayMetrics screen = qr.getResources().getDisplayMetrics();
        // The expected width is two thirds of the shorter screen side, using integer division. For
        // example, a 480 by 800 screen gives 480 * 2 / 3 = 320.
        assertEquals(Math.min(screen.widthPixels, screen.heightPixels) * 2 / 3, code.getWidth());

        // paused under another screen, it is still drawn
        controller.pause();
        // The bitmap held at setup must survive the pause. After stop, start and resume, the view
        // must still hold a bitmap that is not recycled, whether the same one or a new one.
        assertEquals(false, code.isRecycled());
        controller.stop().start().resume();
        assertEquals(false, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap().isRecycled());
    }
}
