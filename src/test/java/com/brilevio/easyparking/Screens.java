package com.brilevio.easyparking;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtelix.ifox.easyparking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * What a person does on a screen, where a plain call won't do.
 */
public class Screens {

    /**
     * Pulls the list up from its end, once a refresh has settled: a finger down, moved up past the
     * footer, and up.
     */
    public static void pullUp(PullToRefreshListView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 20 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The view of a row (not counting the list's headers) on screen. */
    public static View row(ListView list, int row) {
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    /** Whether a TextView in the view or below it has the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone of the seeded user, who has cars, bills, records and tickets. */
    public static final String PHONE = "13800138000";

    /**
     * Logs in through the app's own login screen, started by the intent, with the SMS code the
     * back end sent.
     */
    public static LoginActivity logIn(Intent intent, final String phone) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.cet_login_input_account)).setText(phone);
        final View sendCode = login.findViewById(R.id.btn_login_get_verification_code);
        sendCode.performClick();
        // the countdown starts once the app has the back end's answer
        Backend.waitUntil(() -> !sendCode.isEnabled());
        ((EditText) login.findViewById(R.id.cet_login_input_verification_code)).setText(Backend.server().lastCode(phone));
        login.findViewById(R.id.btn_login_login).performClick();
        Backend.waitUntil(login::isFinishing);
        return login;
    }

    public static LoginActivity logIn() throws Exception {
        return logIn(new Intent(), PHONE);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void tapDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the notice dialog (DialogHelper.showNotice) shown last, or null. */
    public static String latestNotice() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView notice = dialog == null ? null : (TextView) dialog.findViewById(R.id.notice_content);
        return notice == null || !dialog.isShowing() ? null : notice.getText().toString();
    }

    /** Whether the dialog shown last is up and shows the text. */
    public static boolean dialogShows(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }
}
