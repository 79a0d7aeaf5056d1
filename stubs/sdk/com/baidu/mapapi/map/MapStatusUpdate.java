// Stand-in for the Baidu Map SDK (not served on Maven Central): a change of the map camera, worked out
// against the current camera and the size of the map view.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Resolver {
        MapStatus resolve(MapStatus current, int width, int height);
    }

    final Resolver resolver;

    MapStatusUpdate(Resolver resolver) {
        this.resolver = resolver;
    }
}
