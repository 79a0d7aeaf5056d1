package com.bralevex.library.login.role;

import android.view.View;

/**
 * The role-specific part of the safety shield (driver or passenger). The host view forwards its
 * lifecycle, size, click and drag events here.
 */
public interface RoleDelegate {

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onVisibilityChanged(int visibility);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    /**
     * @return true when the click was handled
     */
    boolean onShieldClick();

    void setShieldEnabled(boolean enabled);

    void onDragStarted();

    void onDragFinished();

    boolean isDraggable();

    View getShield();

    int getStickyBorderSide();

    void setStickyBorderSide(int side);
}
