/*
 * Tests the settings screen as reached from the main tab screen. setUp logs in, builds
 * MainTabActivity, switches to the fourth tab, clicks the setting entry and builds SettingActivity
 * from the recorded Intent, which it keeps for the logout test. The tests cover the version label
 * and update check, cache clearing, the share chooser, feedback with its empty-input check, and
 * the about screen. A last test covers logout, with its result handed back to the main screen.
 * opened() takes the next Intent the settings screen recorded, so each call sees a new one.
 */
package com.brilevio.easyparking.tab.personalcenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ActivityController<MainTabActivity> mainController;
    private MainTabActivity main;
    private Intent settingIntent;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.logIn();
        mainController = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = mainController.get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // Idling the main looper lets the tab switch finish before the setting button is looked up
        // in the newly shown tab.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting).performClick();
        // Kept so the logout test can pass the same Intent to receiveResult as the request being
        // answered.
        settingIntent = shadowOf(main).getNextStartedActivity();
        setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
    }

    private Intent opened() {
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAndTheUpdateChecksAnswer() throws Exception {
        assertEquals("v1.0.0", ((TextView) setting.findViewById(R.id.version_name)).getText().toString());
        ConnectivityManager manager = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked as connected Wi-Fi before the click, so the update check runs as
        // if online.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        setting.findViewById(R.id.update).performClick();
        Backend.waitUntil(() -> "您当前版本已是最新！！".equals(Screens.latestNotice()));
    }

    @Test
    public void cleanCacheEmptiesTheCacheDirectory() throws Exception {
        File cached = new File(setting.getCacheDir(), "TelvaLio");
        // An empty file placed in the cache directory must be gone once the done notice shows.
        new FileOutputStream(cached).close();
        setting.findViewById(R.id.clean_cache).performClick();
        Backend.waitUntil(() -> "缓存清除完毕".equals(Screens.latestNotice()));
        assertFalse(cached.exists());
    }

    @Test
    public void recommendHandsTheShareTextToTheShareChooser() {
        setting.findViewById(R.id.recommend).performClick();
        Intent chooser = opened();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the Intent to share in EXTRA_INTENT; only the start of its text is
        // checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享一个特别好用的APP"));
    }

    @Test
    public void feedbackIsCheckedThenThanked() throws Exception {
        setting.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened()).setup().get();
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请先输入反馈内容", Screens.latestNotice());
        // Dismissing the empty-input notice keeps the feedback screen open; once text is entered,
        // the thank-you notice's button finishes it.
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间优惠");
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("反馈成功，感谢您的宝贵意见！", Screens.latestNotice());
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        setting.findViewById(R.id.about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened()).setup().get();
        assertEquals("Version1.0.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndTheCentreAsksToLogIn() {
        setting.findViewById(R.id.logout).performClick();
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming logout finishes settings with RESULT_OK and leaves the session logged out.
        assertTrue(setting.isFinishing());
        assertFalse(new UserSession(setting).isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Pause, result, then resume follows the platform's order, so onActivityResult runs before
        // onResume and the user name then shows the log-in prompt.
        mainController.pause();
        shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        mainController.resume();
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }
}
