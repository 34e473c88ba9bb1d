/*
 * Stand-in for the Baidu location SDK: hands on to Android's LocationManager (and Geocoder for
 * the address) and delivers each fix to the registered listener on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
