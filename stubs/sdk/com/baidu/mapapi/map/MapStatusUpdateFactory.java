// Stand-in for the Baidu Map SDK (not served on Maven Central): builds MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Builds camera updates as resolvers that run only when the update is applied, against the camera
 * and the view size at that moment. A bounds fit made before the view is measured works on a
 * one-pixel area, so its zoom comes out at the clamped minimum.
 */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(
                status.target != null ? status.target : current.target, status.zoom));
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(target, current.zoom));
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(target, zoom));
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return newLatLngZoom(bounds, 0, 0, 0, 0);
    }

    /**
     * Fits the bounds inside the view less the paddings (pixels) and centres them in what is left.
     */
    public static MapStatusUpdate newLatLngZoom(final LatLngBounds bounds, final int paddingLeft, final int paddingTop,
                                                final int paddingRight, final int paddingBottom) {
        return new MapStatusUpdate((current, w, h) -> {
            if (bounds == null) {
                return current;
            }
            double availW = Math.max(1, w - paddingLeft - paddingRight);
            double availH = Math.max(1, h - paddingTop - paddingBottom);
            double x1 = Projection.worldX(bounds.southwest.longitude, 0);
            double x2 = Projection.worldX(bounds.northeast.longitude, 0);
            double y1 = Projection.worldY(bounds.southwest.latitude, 0);
            double y2 = Projection.worldY(bounds.northeast.latitude, 0);
            double dx = Math.abs(x2 - x1);
            double dy = Math.abs(y2 - y1);
            float zoom;
            if (dx < 1e-9 && dy < 1e-9) {
                zoom = Projection.MAX_ZOOM;
            } else {
                double scale = Math.min(dx < 1e-9 ? Double.MAX_VALUE : availW / dx, dy < 1e-9 ? Double.MAX_VALUE : availH / dy);
                zoom = Projection.clampZoom((float) (Math.log(scale) / Math.log(2)));
            }
            // The bounds centre lands on the centre of the padded area, so the map centre moves by the
            // difference between that point and the view centre.
            double cx = (Projection.worldX(bounds.southwest.longitude, zoom) + Projection.worldX(bounds.northeast.longitude, zoom)) / 2;
            double cy = (Projection.worldY(bounds.southwest.latitude, zoom) + Projection.worldY(bounds.northeast.latitude, zoom)) / 2;
            double areaCenterX = paddingLeft + availW / 2;
            double areaCenterY = paddingTop + availH / 2;
            double targetX = cx + (w / 2.0 - areaCenterX);
            double targetY = cy + (h / 2.0 - areaCenterY);
            return new MapStatus(new LatLng(Projection.latitude(targetY, zoom), Projection.longitude(targetX, zoom)), zoom);
        });
    }
}
