/*
 * Stand-in for the Baidu navigation SDK: the Baidu map app is not installed here, so the app
 * falls back to web navigation, which opens the route between the two points in a browser.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
