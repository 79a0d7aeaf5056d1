/*
 * Static wrappers that send a tag and a message to Android's debug or error log.
 */
package com.bralevex.library.login.l3;

import android.util.Log;

public class LogUtil2 {
    public static void debug(String tag, String content) {
        Log.d(tag, content);

    }

    public static void error(String tag, String content) {
        Log.e(tag, content);

    }
}
