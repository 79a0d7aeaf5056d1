// Stand-in for the Baidu Map SDK (not served on Maven Central): Web Mercator pixel arithmetic used by the
// stand-in map view (256-pixel tiles, zoom 3 to 21).
package com.baidu.mapapi.map;

final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private Projection() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * worldSize(zoom);
    }

    static double longitude(double worldX, float zoom) {
        return worldX / worldSize(zoom) * 360.0 - 180.0;
    }

    static double latitude(double worldY, float zoom) {
        double n = Math.PI - 2 * Math.PI * worldY / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Metres shown by one pixel at the given latitude and zoom.
     */
    static double metresPerPixel(double latitude, float zoom) {
        return 40075016.686 * Math.cos(Math.toRadians(latitude)) / worldSize(zoom);
    }
}
