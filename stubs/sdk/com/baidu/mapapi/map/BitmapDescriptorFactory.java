// Stand-in for the Baidu Map SDK (not served on Maven Central): builds BitmapDescriptors from bitmaps,
// drawable resources and asset files.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Null for a null bitmap.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /**
     * Decodes a bitmap resource; other drawables (shapes, vectors) are drawn at their intrinsic size.
     * Null when the resource gives no image.
     */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = SDKInitializer.getContext();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            Drawable drawable = context.getDrawable(resId);
            if (drawable == null) {
                return null;
            }
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return new BitmapDescriptor(bitmap);
    }

    /**
     * Null when the asset is missing or is not an image.
     */
    public static BitmapDescriptor fromAsset(String assetName) {
        try (InputStream in = SDKInitializer.getContext().getAssets().open(assetName)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
