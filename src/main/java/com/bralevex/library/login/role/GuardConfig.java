/*
 * Process-wide holder of the shield settings, created eagerly and filled in by init. Until init
 * runs, the getters return null and a role of -1.
 */
package com.bralevex.library.login.role;

import android.content.Context;

/**
 * Settings of the safety shield, set once by SafetyGuard.init: the role (0 passenger, 1 driver)
 * and the app version.
 */
public final class GuardConfig {

    private static final GuardConfig INSTANCE = new GuardConfig();

    private Context context;
    private int role = -1;
    private String versionName;
    private String extra;

    private GuardConfig() {
    }

    public static GuardConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A later call overwrites every field.
     */
    public void init(Context context, int role, String versionName, String extra) {
        // Only the application context is kept, so this static holder does not keep a passed
        // activity. A null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.role = role;
        this.versionName = versionName;
        this.extra = extra;
    }

    public int getRole() {
        return role;
    }

    public Context getContext() {
        return context;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getExtra() {
        return extra;
    }
}
