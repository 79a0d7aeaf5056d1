// Stand-in for the Baidu Map SDK (not served on Maven Central): a line through points of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;
    boolean dottedLine;
    BitmapDescriptor customTexture;
    List<BitmapDescriptor> customTextureList;
    List<Integer> textureIndex;

    public List<LatLng> getPoints() {
        return points;
    }
}
