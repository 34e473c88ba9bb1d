/*
 * Stand-in for the Baidu map SDK (a renderer, not to be had here): keeps what the app gives it
 * and draws no map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's status: a new target, a new zoom, or both (null keeps the current one).
 */
public final class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
