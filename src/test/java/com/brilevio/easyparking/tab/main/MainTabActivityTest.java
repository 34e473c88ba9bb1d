/*
 * Tests of MainTabActivity's tab host, its back-key handling and how activity results reach the
 * personal centre tab. setUp builds one activity and idles the main looper. fragment(i) finds a
 * fragment by the tag MainTabs.tabTitles[i], so tabTitles, tabFragments and the tab widget's child
 * order must share indexes. Every tab click is followed by idling the main looper so the fragment
 * switch has run before anything is asserted.
 */
package com.brilevio.easyparking.tab.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.view.MyFragmentTabHost;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.constant.MainTabs;
import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private MainTabActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds whichever fragment the tab host added under that tab's title.
     */
    private Fragment fragment(int index) {
        return activity.getSupportFragmentManager().findFragmentByTag(MainTabs.tabTitles[index]);
    }

    @Test
    public void fourTabsInOrderEachShowingItsFragmentWhenTapped() {
        TabWidget tabs = ((MyFragmentTabHost) activity.findViewById(R.id.tab_host)).getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // After clicking tab i, its fragment must be of the class in tabFragments[i] and visible.
        // Every earlier tab's fragment, created by an earlier pass of the loop, must now be
        // hidden.
        for (int i = 0; i < 4; i++) {
            tabs.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainTabs.tabFragments[i], fragment(i).getClass());
            assertTrue(fragment(i).isVisible());
            for (int other = 0; other < i; other++) {
                assertFalse(fragment(other).isVisible());
            }
        }
    }

    @Test
    public void madeAgainItKeepsOneFragmentATabAndTheTabsStillSwitch() {
        // A controller is kept here because recreate needs one; the result replaces the activity
        // built in setUp.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabWidget tabs = ((MyFragmentTabHost) controller.get().findViewById(R.id.tab_host)).getTabWidget();
        tabs.getChildTabViewAt(2).performClick();
        // Tab 2 was picked before the activity is recreated.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // content holds exactly two children, the restored fragments of tabs 0 and 2, with no
        // duplicates. After recreation tab 0 is the one shown.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.content)).getChildCount());
        assertTrue(fragment(0).isVisible());
        assertFalse(fragment(2).isVisible());
        ((MyFragmentTabHost) activity.findViewById(R.id.tab_host)).getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(2).isVisible());
        assertFalse(fragment(0).isVisible());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsFinishes() {
        // The first back press only shows the press-again toast. The second press follows with no
        // clock advance, so it lands within the two-second window and finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityResultsGoToThePersonalCentre() {
        TabWidget tabs = ((MyFragmentTabHost) activity.findViewById(R.id.tab_host)).getTabWidget();
        tabs.getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // my_cars sits in the personal centre tab (index 3). Tapping it here starts LoginActivity.
        activity.findViewById(R.id.my_cars).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The session is written before the result is delivered, so the refresh that follows reads
        // the new name.
        UserSession session = new UserSession(activity);
        session.setUserName("停车达人");
        session.setLoggedIn(true);
        // The result goes to MainTabActivity and must be passed on to the personal centre, whose
        // user_name view then shows the stored name.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals("停车达人", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }
}
