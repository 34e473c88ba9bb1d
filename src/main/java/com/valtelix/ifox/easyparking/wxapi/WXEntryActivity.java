/*
 * Handles WeChat requests through ShareSDK's handler activity. A request for an app message
 * relaunches this app from its launcher intent, and a shown message whose media is an app-extend
 * object has its extInfo toasted.
 */
package com.valtelix.ifox.easyparking.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    /**
     * 处理微信发出的向第三方应用请求app message
     * <p>
     * 打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // getLaunchIntentForPackage gives the app's main launcher intent, so the app opens at its
        // start screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 处理微信向第三方应用发起的消息
     * <p>
     * 将应用的自定义信息以Toast展示出来
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
