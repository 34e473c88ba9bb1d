/*
 * Stand-in for the Baidu navigation SDK: the Baidu map app is not installed here, so the app
 * falls back to web navigation, which opens the route between the two points in a browser.
 */
package com.baidu.mapapi.navi;

public class IllegalNaviArgumentException extends Exception {

    public IllegalNaviArgumentException(String message) {
        super(message);
    }
}
