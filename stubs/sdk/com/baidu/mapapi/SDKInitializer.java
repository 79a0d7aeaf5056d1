// Stand-in for the Baidu Map SDK (not served on Maven Central): keeps the application context and the
// coordinate type; no native engine, no key check, no network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    /**
     * The context given to initialize; the map classes that load images need it.
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(context) must be called first");
        }
        return appContext;
    }
}
