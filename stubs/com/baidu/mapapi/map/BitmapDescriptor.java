/*
 * Stand-in for the Baidu map SDK (a renderer, not to be had here): keeps what the app gives it
 * and draws no map.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}
