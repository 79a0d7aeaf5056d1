/*
 * Queues runnables on the main thread through a static Handler bound to the main Looper. A false
 * result means the runnable was not queued.
 */
package com.bralevex.library.login.update;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final boolean post(Runnable runnable) {
        if (mainHandler == null) {
            return false;
        }
        return mainHandler.post(runnable);
    }
}
