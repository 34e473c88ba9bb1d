/*
 * Robolectric tests of the personal-centre tab. setUp starts Backend, builds the main tab
 * activity, switches to the fourth tab and keeps the user-name view. tapToLogIn clicks a view,
 * checks that the login screen was started, runs that screen and hands its result back to the main
 * activity by hand, because Robolectric does not deliver results between built activities by
 * itself. rename drives the rename dialog, and the tests then read toasts, the shown name and the
 * stored UserSession.
 */
package personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.tab.personalcenter.mybalance.MyBalanceActivity;
import com.brilevio.easyparking.tab.personalcenter.mybill.MyBillActivity;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.brilevio.easyparking.tab.personalcenter.myparkingtickets.MyParkingTicketsActivity;
import com.brilevio.easyparking.tab.personalcenter.myreservation.MyReservationActivity;
import com.brilevio.easyparking.tab.personalcenter.usedpark.UsedParkActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    /**
     * Rebuilt in setUp for each test; the helpers click views on it and read the intents it
     * records.
     */
    private MainTabActivity main;
    private TextView userName;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        userName = (TextView) main.findViewById(R.id.user_name);
    }

    /** Taps the view; while logged out that opens the login, which returns its result here. */
    private LoginActivity tapToLogIn(int id, String phone) throws Exception {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // With a phone, Screens.logIn builds and completes the login from the intent. With null,
        // the login is only built and then backed out of, which gives the cancelled case.
        LoginActivity login = phone == null ? Robolectric.buildActivity(LoginActivity.class, intent).setup().get()
                : Screens.logIn(intent, phone);
        if (phone == null) {
            login.onBackPressed();
        }
        // The main activity gets the login's result code and data as if it were returning from it.
        // Idling the looper runs any work posted while that result was handled before the caller
        // checks the screen.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Clicking the name opens an AlertDialog whose edit field takes the new name, and the positive
     * button submits it. Each call opens a new dialog, which is read back as the latest one.
     */
    private void rename(String name) {
        main.findViewById(R.id.user_name).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_user_name)).setText(name);
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void loginFromTheCentreShowsTheUserName() throws Exception {
        // Logged out, the name view shows the tap-to-log-in label; after logging in it shows the
        // name returned for Screens.PHONE.
        assertEquals("点击登录", userName.getText().toString());
        tapToLogIn(R.id.user_img, Screens.PHONE);
        assertEquals("停车达人", userName.getText().toString());
    }

    @Test
    public void aCancelledLoginClearsTheSession() throws Exception {
        // A phone is stored first, so the test can show that backing out of the login empties it
        // rather than leaving it in place.
        new UserSession(main).setPhone(Screens.PHONE);
        tapToLogIn(R.id.my_bill, null);
        assertEquals("", new UserSession(main).getPhone());
        assertFalse(new UserSession(main).isLoggedIn());
        assertEquals("点击登录", userName.getText().toString());
    }

    @Test
    public void theNewNameIsCheckedSentShownAndStored() throws Exception {
        tapToLogIn(R.id.user_name, Screens.PHONE);
        // The names run through the checks in turn: too short, containing a space and punctuation,
        // equal to the name already shown, and then a valid one. Only the last toast check is
        // awaited; the first three are asserted at once.
        rename("ab");
        assertEquals("用户名长度有误，请修改后再试", ShadowToast.getTextOfLatestToast());
        rename("停车 达人!");
        assertEquals("用户名含有特殊符号，请修改后再试", ShadowToast.getTextOfLatestToast());
        rename("停车达人");
        assertEquals("用户名重复", ShadowToast.getTextOfLatestToast());
        rename("老司机abc");
        Backend.waitUntil(() -> "老司机abc".equals(userName.getText().toString()));
        assertEquals("老司机abc", new UserSession(main).getUserName());
    }

    @Test
    public void aTakenNameIsRefused() throws Exception {
        // A second account still has its default name, so renaming it to the first account's name
        // is refused with the already-exists message, and the shown name stays 用户5678.
        tapToLogIn(R.id.user_name, "13912345678");
        rename("停车达人");
        Backend.waitUntil(() -> "用户名已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户5678", userName.getText().toString());
    }

    @Test
    public void theMenuOpensItsScreensOnceLoggedIn() throws Exception {
        // One login through the first menu item is enough. After it, each of the six items starts
        // its own activity, checked by index against the screens array.
        tapToLogIn(R.id.used_park, Screens.PHONE);
        int[] ids = {R.id.used_park, R.id.my_bill, R.id.my_cars, R.id.my_balance, R.id.my_parking_ticket, R.id.my_reservation};
        Class<?>[] screens = {UsedParkActivity.class, MyBillActivity.class, MyCarsActivity.class, MyBalanceActivity.class,
                MyParkingTicketsActivity.class, MyReservationActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
