package com.torsavio.safetyguard.ui.driver;

import android.view.View;

import com.torsavio.safetyguard.api.SafetyGuardView;
import com.bralevex.library.login.role.RoleDelegate;

/**
 * Driver role of the safety shield: the shield and its side text come from DriverShieldController.
 * The docked side is the controller's state (1: text on the right, 2: text on the left); the text
 * hides while the shield is dragged and comes back when it is dropped.
 */
public class DriverRoleDelegate implements RoleDelegate {
    private final DriverShieldController controller;

    public DriverRoleDelegate(SafetyGuardView guardView) {
        this.controller = new DriverShieldController(guardView);
    }

    @Override
    public void onAttachedToWindow() {
        controller.setState(controller.getState());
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
        return true;
    }

    @Override
    public void setShieldEnabled(boolean enabled) {
        controller.getShieldView().setEnabled(enabled);
    }

    @Override
    public void onDragStarted() {
        controller.hideText();
    }

    @Override
    public void onDragFinished() {
        controller.resetDrag();
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public View getShield() {
        return controller.getShieldView();
    }

    @Override
    public int getStickyBorderSide() {
        return controller.getState();
    }

    @Override
    public void setStickyBorderSide(int side) {
        controller.setState(side);
    }
}
