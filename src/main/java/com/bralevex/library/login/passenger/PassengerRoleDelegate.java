package com.bralevex.library.login.passenger;

import android.view.View;

import com.bralevex.library.login.role.GuardHost;
import com.bralevex.library.login.role.RoleDelegate;

/**
 * Passenger role of the safety shield (role 0). The driver app always runs as role 1, so this
 * role keeps no shield of its own: it handles no click and cannot be dragged.
 */
public class PassengerRoleDelegate implements RoleDelegate {

    private final GuardHost host;
    private int stickyBorderSide;

    public PassengerRoleDelegate(GuardHost host) {
        this.host = host;
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onVisibilityChanged(int visibility) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public boolean onShieldClick() {
        return false;
    }

    @Override
    public void setShieldEnabled(boolean enabled) {
    }

    @Override
    public void onDragStarted() {
    }

    @Override
    public void onDragFinished() {
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public View getShield() {
        return null;
    }

    @Override
    public int getStickyBorderSide() {
        return stickyBorderSide;
    }

    @Override
    public void setStickyBorderSide(int side) {
        stickyBorderSide = side;
    }
}
