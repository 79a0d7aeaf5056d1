// Stand-in for the Baidu Map SDK (not served on Maven Central): the map view. A FrameLayout whose children
// are, in this order, the drawing surface, the logo, the scale bar and the zoom buttons (callers remove
// the logo by index 1). It draws the camera's overlays and my-location layer on a plain background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_LAT = "baidu_map_target_lat";
    private static final String STATE_LNG = "baidu_map_target_lng";
    private static final String STATE_ZOOM = "baidu_map_zoom";

    private final BaiduMap map;
    private final MapSurface surface;
    private final TextView scaleView;
    private final LinearLayout zoomControls;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density);

        surface = new MapSurface(context, map);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu");
        logo.setTextColor(Color.GRAY);
        logo.setTextSize(10);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        logoParams.setMargins(margin, margin, margin, margin);
        addView(logo, logoParams);

        scaleView = new TextView(context);
        scaleView.setTextColor(Color.DKGRAY);
        scaleView.setTextSize(10);
        scaleView.setVisibility(GONE);
        LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        scaleParams.setMargins(margin, margin, margin, (int) (24 * density));
        addView(scaleView, scaleParams);

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        Button zoomIn = new Button(context);
        zoomIn.setText("+");
        zoomIn.setOnClickListener(v -> map.zoomBy(1));
        Button zoomOut = new Button(context);
        zoomOut.setText("-");
        zoomOut.setOnClickListener(v -> map.zoomBy(-1));
        zoomControls.addView(zoomIn);
        zoomControls.addView(zoomOut);
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        zoomParams.setMargins(margin, margin, margin, margin);
        addView(zoomControls, zoomParams);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleView.setVisibility(show ? VISIBLE : GONE);
        updateScale();
    }

    /**
     * Restores the camera saved by onSaveInstanceState.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.moveTo(new MapStatus(new LatLng(savedInstanceState.getDouble(STATE_LAT),
                    savedInstanceState.getDouble(STATE_LNG)), savedInstanceState.getFloat(STATE_ZOOM)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        MapStatus status = map.getMapStatus();
        if (outState != null && status.target != null) {
            outState.putDouble(STATE_LAT, status.target.latitude);
            outState.putDouble(STATE_LNG, status.target.longitude);
            outState.putFloat(STATE_ZOOM, status.zoom);
        }
    }

    public void onResume() {
        redraw();
    }

    /**
     * Does nothing in this stub, unlike the Baidu SDK, where it pauses the map's rendering until
     * onResume.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    void redraw() {
        if (!destroyed) {
            updateScale();
            surface.invalidate();
        }
    }

    int mapWidth() {
        return surface.getWidth() > 0 ? surface.getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return surface.getHeight() > 0 ? surface.getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    private void updateScale() {
        if (scaleView == null || scaleView.getVisibility() != VISIBLE) {
            return;
        }
        MapStatus status = map.getMapStatus();
        double metres = Projection.metresPerPixel(status.target.latitude, status.zoom)
                * 80 * getResources().getDisplayMetrics().density;
        scaleView.setText(metres >= 1000 ? Math.round(metres / 1000) + "公里" : Math.round(metres) + "米");
    }
}
