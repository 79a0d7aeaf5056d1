/*
 * Loads a drawable by resource id, trying the legacy loader first and then falling back to the
 * themed loader with the given theme or the context's theme. A NoClassDefFoundError turns the
 * legacy path off for every later call in the process. A missing resource only falls back for that
 * one call.
 */
package com.bralevex.library.login.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bralevex.library.login.font.ThemedDrawableLoader;
import com.bralevex.library.login.resources.LegacyDrawableLoader;

/**
 * 获取Drawable工具类
 */
public final class ResourceDrawables {

    /**
     * Volatile so a change made on one thread is seen by the others; once set to false it is never
     * set back to true.
     */
    private static volatile boolean useNativeResources = true;

    public static Drawable getDrawable(Context context, int resourceId) {
        return getDrawable(context, resourceId, null);
    }

    private static Drawable loadLegacyDrawable(Context context, int resourceId) {
        return LegacyDrawableLoader.getDrawable(context, resourceId);
    }

    public static Drawable getDrawable(Context context, int resourceId,
                                       Resources.Theme theme) {
        if (useNativeResources) {
            try {
                return loadLegacyDrawable(context, resourceId);
            } catch (NoClassDefFoundError e) {
                // Loader not available, use the themed loader from now on.
                useNativeResources = false;
            } catch (Resources.NotFoundException e) {
                // Fall back to the themed loader below.
            }
        }

        // A null theme is replaced by the context's own theme before the themed loader runs.
        theme = theme != null ? theme : context.getTheme();
        return loadCompatDrawable(context, resourceId, theme);
    }

    private static Drawable loadCompatDrawable(Context context, int resourceId,
                                               Resources.Theme theme) {
        return ThemedDrawableLoader.getDrawable(context.getResources(), resourceId, theme);
    }
}
