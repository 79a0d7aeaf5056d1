/*
 * Single entry point that forwards the context, number and two strings to GuardConfig's shared
 * init.
 */
package com.torsavio.safetyguard.api;

import android.content.Context;

import com.bralevex.library.login.role.GuardConfig;

public class SafetyGuard {
    public static void start(Context context, int i, String str, String str2) {
        GuardConfig.getInstance().init(context, i, str, str2);
    }
}
