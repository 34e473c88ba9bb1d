/*
 * Robolectric tests of the WeChat entry activity. open builds it with a command and an ext-info
 * string as extras, and the tests check which screen it starts for the get-message command and
 * which toast it shows for show-message.
 */
package com.valtelix.ifox.easyparking.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilevio.easyparking.guide.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity open(int command) {
        Intent intent = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, command)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的消息");
        // Only create is run, so the handling of the command must happen within onCreate for these
        // checks to see it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void getMessageOpensTheAppsLaunchIntent() {
        WXEntryActivity activity = open(WechatHandlerActivity.COMMAND_GET_MESSAGE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showMessageToastsTheExtInfo() {
        open(WechatHandlerActivity.COMMAND_SHOW_MESSAGE);
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
    }
}
