/*
 * Posts delayed runnables to, and removes them from, one Handler bound to the main looper, so they
 * run on the UI thread whatever thread scheduled them.
 */
package com.bralevex.library.login.l3;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static final boolean postDelayed(Runnable r, long delayMillis) {
        return handler == null ? false : handler.postDelayed(r, delayMillis);
    }

    public static void cancel(Runnable r) {
        if (handler == null) {
        } else {
            handler.removeCallbacks(r);
        }
    }
}
