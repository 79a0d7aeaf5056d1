// Stand-in for the Baidu Map SDK (not served on Maven Central): describes a Polyline.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width = 5;
    private int color = 0xFF3385FF;
    private boolean dottedLine;
    private boolean focus;
    private int zIndex;
    private Bundle extraInfo;
    private BitmapDescriptor customTexture;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> textureIndex;

    /**
     * Any list is kept, even null or a single point; createOverlay copies it or makes an empty
     * one. The Baidu SDK throws IllegalArgumentException for a null list or fewer than two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions focus(boolean focus) {
        this.focus = focus;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.customTextureList = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline line = new Polyline();
        line.points = points == null ? new ArrayList<>() : new ArrayList<>(points);
        line.width = width;
        line.color = color;
        line.dottedLine = dottedLine;
        line.zIndex = focus ? zIndex + 1 : zIndex;
        line.extraInfo = extraInfo;
        line.customTexture = customTexture;
        line.customTextureList = customTextureList;
        line.textureIndex = textureIndex;
        return line;
    }
}
