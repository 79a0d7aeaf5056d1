package com.bralevex.library.login.role;

import android.view.View;

import com.torsavio.safetyguard.api.ParametersCallback;
import com.torsavio.safetyguard.api.SceneEventListener;

/**
 * The safety shield view as its role delegate sees it.
 */
public interface GuardHost {

    boolean isDraggable();

    View getShield();

    int getStickyBorderSide();

    void setStickyBorderSide(int side);

    ParametersCallback getParametersCallback();

    SceneEventListener getSceneEventListener();
}
