// Stand-in for the Baidu Map SDK (not served on Maven Central): the drawing surface of the stand-in MapView.
// Draws polylines, markers and the my-location layer in Web Mercator around the camera; one-finger drags
// pan the camera, taps click markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the map state of its BaiduMap on a flat background, with no map tiles. Polylines go first,
 * then markers, then the my-location layer, each group in zIndex order. Gestures are limited to
 * one-finger panning and tapping a marker; there is no pinch or double-tap zoom and no rotation,
 * which the Baidu SDK's MapView offers.
 */
final class MapSurface extends View {
    private static final int BACKGROUND = 0xFFF5F3EF;
    private static final int DEFAULT_MARKER = 0xFFE5412D;
    private static final int LOCATION_DOT = 0xFF3385FF;

    private final BaiduMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean sized;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    MapSurface(Context context, BaiduMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loaded callback fires once the view first gets a non-zero size, not once map tiles
        // have loaded as in the Baidu SDK.
        if (!sized && w > 0 && h > 0) {
            sized = true;
            post(map::onLoaded);
        }
    }

    private float screenX(double longitude) {
        MapStatus status = map.getMapStatus();
        return (float) (Projection.worldX(longitude, status.zoom) - Projection.worldX(status.target.longitude, status.zoom)
                + getWidth() / 2.0);
    }

    private float screenY(double latitude) {
        MapStatus status = map.getMapStatus();
        return (float) (Projection.worldY(latitude, status.zoom) - Projection.worldY(status.target.latitude, status.zoom)
                + getHeight() / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        List<Overlay> sorted = new ArrayList<>(map.overlays());
        Collections.sort(sorted, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        for (Overlay overlay : sorted) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            }
        }
        for (Overlay overlay : sorted) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        drawMyLocation(canvas);
    }

    /**
     * A line texture is never drawn as an image here: each segment takes the colour of the
     * texture's centre pixel, or the line colour when the texture is missing, recycled, empty or
     * transparent at that pixel.
     */
    private static int textureColor(BitmapDescriptor texture, int fallback) {
        if (texture == null || !texture.isUsable()) {
            return fallback;
        }
        Bitmap bitmap = texture.getBitmap();
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return fallback;
        }
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.alpha(pixel) == 0 ? fallback : pixel;
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        linePaint.setStrokeWidth(line.width);
        linePaint.setPathEffect(line.dottedLine ? new DashPathEffect(new float[]{line.width * 2f, line.width}, 0) : null);
        LatLng previous = null;
        int segment = 0;
        for (LatLng point : line.points) {
            if (point == null) {
                continue;
            }
            if (previous != null) {
                BitmapDescriptor texture = line.customTexture;
                if (line.textureIndex != null && line.customTextureList != null && segment < line.textureIndex.size()) {
                    Integer index = line.textureIndex.get(segment);
                    if (index != null && index >= 0 && index < line.customTextureList.size()) {
                        texture = line.customTextureList.get(index);
                    }
                }
                linePaint.setColor(textureColor(texture, line.color));
                canvas.drawLine(screenX(previous.longitude), screenY(previous.latitude),
                        screenX(point.longitude), screenY(point.latitude), linePaint);
                segment++;
            }
            previous = point;
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.position == null) {
            return;
        }
        float x = screenX(marker.position.longitude);
        float y = screenY(marker.position.latitude);
        if (marker.icon != null && marker.icon.isUsable()) {
            Bitmap bitmap = marker.icon.getBitmap();
            // Anchored at the bottom centre of the icon, as the SDK does by default.
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
        } else {
            fillPaint.setColor(DEFAULT_MARKER);
            canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, fillPaint);
        }
    }

    private void drawMyLocation(Canvas canvas) {
        MyLocationData data = map.getLocationData();
        if (!map.isMyLocationEnabled() || data == null) {
            return;
        }
        float x = screenX(data.longitude);
        float y = screenY(data.latitude);
        MyLocationConfiguration config = map.getLocationConfiguration();
        double metresPerPixel = Projection.metresPerPixel(data.latitude, map.getMapStatus().zoom);
        float radius = (float) (data.accuracy / metresPerPixel);
        if (config != null && radius > 0) {
            fillPaint.setColor(config.accuracyCircleFillColor);
            canvas.drawCircle(x, y, radius, fillPaint);
            linePaint.setPathEffect(null);
            linePaint.setStrokeWidth(1);
            linePaint.setColor(config.accuracyCircleStrokeColor);
            canvas.drawCircle(x, y, radius, linePaint);
        }
        if (config != null && config.customMarker != null && config.customMarker.isUsable()) {
            Bitmap bitmap = config.customMarker.getBitmap();
            canvas.save();
            if (config.enableDirection) {
                canvas.rotate(data.direction, x, y);
            }
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
            canvas.restore();
        } else {
            fillPaint.setColor(LOCATION_DOT);
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, fillPaint);
        }
    }

    private Marker markerAt(float x, float y) {
        List<Overlay> overlays = map.overlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (!(overlay instanceof Marker) || ((Marker) overlay).position == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            float mx = screenX(marker.position.longitude);
            float my = screenY(marker.position.latitude);
            float halfWidth = 24;
            float height = 48;
            if (marker.icon != null && marker.icon.isUsable()) {
                halfWidth = marker.icon.getBitmap().getWidth() / 2f;
                height = marker.icon.getBitmap().getHeight();
            }
            if (x >= mx - halfWidth && x <= mx + halfWidth && y >= my - height && y <= my) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.notifyStart(BaiduMap.REASON_GESTURE);
                }
                if (dragging) {
                    MapStatus status = map.getMapStatus();
                    double tx = Projection.worldX(status.target.longitude, status.zoom) - (event.getX() - lastX);
                    double ty = Projection.worldY(status.target.latitude, status.zoom) - (event.getY() - lastY);
                    map.moveTo(new MapStatus(new LatLng(Projection.latitude(ty, status.zoom),
                            Projection.longitude(tx, status.zoom)), status.zoom));
                    map.notifyChange();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.notifyFinish();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        map.clickMarker(marker);
                    }
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.notifyFinish();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
