// Stand-in for the Baidu Map SDK (not served on Maven Central): the map controller of a MapView. It keeps the
// camera, the overlays and the my-location layer in memory and has the view draw them; no tiles, no network.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, the overlays and the my-location state in memory, and has its MapView redraw
 * after each change. Camera updates and zoom steps send the start, change and finish callbacks one
 * after another before the call returns. The camera here holds only a centre and a zoom, so the
 * rotation and overlook that the Baidu SDK's MapStatus also carries are never applied.
 */
public class BaiduMap {
    /** Camera moved by the user's finger. */
    static final int REASON_GESTURE = 1;
    /** Camera moved by the app (setMapStatus, animateMapStatus). */
    static final int REASON_DEV_ANIMATION = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    // The SDK's own default camera: central Beijing at zoom 12.
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.redraw();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.redraw();
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.redraw();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * Called once the view has its size; a callback set after that is called at once (posted).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            view.post(callback::onMapLoaded);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.redraw();
        return overlay;
    }

    /**
     * Removes every overlay; the my-location layer stays.
     */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
        overlays.clear();
        view.redraw();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /**
     * Moves the camera at once (the stand-in does not animate).
     */
    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.resolver.resolve(status, view.mapWidth(), view.mapHeight());
        if (next == null || next.target == null) {
            return;
        }
        notifyStart(REASON_DEV_ANIMATION);
        status = new MapStatus(next.target, Projection.clampZoom(next.zoom));
        notifyChange();
        notifyFinish();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.redraw();
    }

    List<Overlay> overlays() {
        return overlays;
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void moveTo(MapStatus next) {
        status = next;
        view.redraw();
    }

    void zoomBy(float delta) {
        notifyStart(REASON_DEV_ANIMATION);
        status = new MapStatus(status.target, Projection.clampZoom(status.zoom + delta));
        notifyChange();
        notifyFinish();
    }

    void notifyStart(int reason) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChangeStart(status, reason);
        }
    }

    void notifyChange() {
        view.redraw();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void notifyFinish() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * True when a marker click listener took the click.
     */
    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
