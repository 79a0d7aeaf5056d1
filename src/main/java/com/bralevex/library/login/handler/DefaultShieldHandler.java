package com.bralevex.library.login.handler;

import android.content.Context;

import com.torsavio.safetyguard.api.SafetyGuardView;

/**
 * The shield handler of a SafetyGuardView; it keeps the view and its context.
 */
public class DefaultShieldHandler implements ShieldHandler {

    private final SafetyGuardView guardView;
    private final Context context;

    public DefaultShieldHandler(SafetyGuardView guardView, Context context) {
        this.guardView = guardView;
        this.context = context;
    }
}
