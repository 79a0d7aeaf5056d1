/*
 * Base of a shield view inside a SafetyGuardView, keeping its context, a click listener and an
 * enabled flag for subclasses, which supply the shield view, its mode, its visibility and a
 * controller.
 */
package com.bralevex.library.login.guardview;

import android.content.Context;
import android.view.View;

import com.bralevex.library.login.guardcontrol.GuardController;
import com.torsavio.safetyguard.api.SafetyGuardView;

/**
 * The shield inside a SafetyGuardView; clicks on it go to the SafetyGuardView.
 */
public abstract class BaseGuardView {

    protected final Context context;
    protected final View.OnClickListener clickListener;
    protected boolean enabled = true;

    public BaseGuardView(SafetyGuardView safetyGuardView) {
        this.context = safetyGuardView.getContext();
        // The SafetyGuardView itself is the click listener, so shield clicks reach it.
        this.clickListener = safetyGuardView;
    }

    public abstract void setMode(int mode);

    public abstract View getShieldView();

    public abstract int getMode();

    public abstract boolean isEnabled();

    public abstract GuardController createController();

    public abstract void updateVisibility(boolean shown);
}
