package com.bralevex.library.login.controller;

import android.content.Context;
import android.view.View;

import com.bralevex.library.login.handler.ShieldHandler;
import com.torsavio.safetyguard.api.SafetyGuardView;

/**
 * The shield inside a SafetyGuardView: its view, the side its text shows on (state) and whether it
 * is being dragged.
 */
public abstract class ShieldController {

    protected final SafetyGuardView guardView;
    protected final Context context;
    protected boolean dragging;

    public ShieldController(SafetyGuardView guardView) {
        this.guardView = guardView;
        this.context = guardView.getContext();
    }

    public abstract View getShieldView();

    public abstract int getState();

    public abstract boolean isDragging();

    public abstract void hideText();

    public abstract ShieldHandler createHandler();

    public abstract void setState(int state);

    public abstract void setTextVisible(boolean visible);

    public abstract void resetDrag();
}
