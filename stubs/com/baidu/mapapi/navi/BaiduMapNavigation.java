/*
 * Stand-in for the Baidu navigation SDK: the Baidu map app is not installed here, so the app
 * falls back to web navigation, which opens the route between the two points in a browser.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    private static final String WEB_NAVI_URL = "http://api.map.baidu.com/direction";

    /**
     * Needs both points; then fails, as the map app is missing.
     */
    public static void openBaiduMapNavi(NaviParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException, IllegalNaviArgumentException {
        if (option.startPoint == null || option.endPoint == null) {
            throw new IllegalNaviArgumentException("起点或终点不能为空");
        }
        throw new BaiduMapAppNotSupportNaviException("百度地图客户端未安装");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = Uri.parse(WEB_NAVI_URL).buildUpon()
                .appendQueryParameter("origin", "latlng:" + option.startPoint + "|name:" + option.startName)
                .appendQueryParameter("destination", "latlng:" + option.endPoint + "|name:" + option.endName)
                .appendQueryParameter("mode", "driving")
                .appendQueryParameter("output", "html")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
