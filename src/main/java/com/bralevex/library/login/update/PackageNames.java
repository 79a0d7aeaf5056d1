/*
 * Returns the context's package name, or an empty string if the call throws.
 */
package com.bralevex.library.login.update;

import android.content.Context;

public class PackageNames {

    public static String getAppPackageName(Context ctx) {

        try {
            return ctx.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }
}
