/*
 * Tests the welcome and guide screens. On a first launch, welcome opens the guide at once, clears
 * the first-launch flag, enables push and logs a device token. On a later launch, it opens the
 * main tabs only once two seconds have passed. The guide has three pages, and start on the last
 * one opens the main tabs. Every path ends with the screen finishing.
 */
package com.brilevio.easyparking.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.umeng.message.PushAgent;
import com.valtelix.ifox.easyparking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static String startedClass(android.app.Activity activity) {
        // Takes the next started intent, so a second call sees only later starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchMarksTheLaunchAndOpensTheGuide() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
        assertFalse(new UserSession(activity).isFirstLaunch());
        // Push must be turned on as part of the first launch.
        assertTrue(PushAgent.getInstance(activity).isEnabled());
        boolean tokenLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("device_token")) {
            // Passes if any log message under the tag is non-empty.
            tokenLogged |= !item.msg.isEmpty();
        }
        assertTrue(tokenLogged);
    }

    @Test
    public void laterLaunchOpensTheMainTabsAfterTwoSeconds() {
        // Marking the launch beforehand makes this a later launch.
        new UserSession(RuntimeEnvironment.getApplication()).markLaunched();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 1900 ms nothing has started; 200 ms more, to 2100 ms, starts the main tabs, which
        // brackets the two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(startedClass(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainTabActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideShowsThreePagesAndTheLastOnesStartOpensTheMainTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.start).performClick();
        assertEquals(MainTabActivity.class.getName(), startedClass(guide));
        assertTrue(guide.isFinishing());
    }
}
