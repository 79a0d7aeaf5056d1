/*
 * Floating guard view that hands its behaviour to a RoleDelegate chosen from GuardConfig's role at
 * construction: lifecycle, size and visibility events, the shield view, draggability and dock side
 * all go to the delegate. Clicks pass through ClickAspect before handleClick fires the scene
 * callbacks, and FloatDragLayout drives setDraggingStatus and setStickyBorderSide while the user
 * drags.
 */
package com.torsavio.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torsavio.safetyguard.ui.driver.DriverRoleDelegate;
import com.bralevex.library.login.click.ClickAspect;
import org.aspectj.runtime.reflect.Factory;
import com.bralevex.library.login.passenger.PassengerRoleDelegate;
import com.bralevex.library.login.role.GuardConfig;
import com.bralevex.library.login.role.GuardHost;
import com.bralevex.library.login.role.RoleDelegate;

import org.aspectj.lang.JoinPoint;

public class SafetyGuardView extends FrameLayout implements View.OnClickListener, GuardHost {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    /**
     * True between a drag start and its finish; it lets onDragFinished fire only once per drag.
     */
    private boolean dragging;
    private ParametersCallback parametersCallback;
    private RoleDelegate roleDelegate;
    private SceneEventListener sceneEventListener;

    static {
        initClickJoinPoint();
    }

    public SafetyGuardView(Context context) {
        super(context);
        initRole();
    }

    public SafetyGuardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRole();
    }

    public SafetyGuardView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initRole();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The delegate always exists here, because every constructor runs initRole or throws.
        this.roleDelegate.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.roleDelegate.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        this.roleDelegate.onVisibilityChanged(i);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.roleDelegate.onSizeChanged(i, i2, i3, i4);
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        Object[] state = {this, view, joinPoint};
        // The closure carries this view, the clicked view and the join point in the order
        // SafetyGuardClickAction reads them.
        aspect.aroundClick(new SafetyGuardClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SafetyGuardView safetyGuardView, View view, JoinPoint joinPoint) {
        // With a listener set, onSceneStart fires first; onSceneEnd fires only when the delegate
        // returns true from onShieldClick, so false leaves the scene open.
        SceneEventListener startListener = safetyGuardView.sceneEventListener;
        if (startListener != null) {
            startListener.onSceneStart();
        }
        if (safetyGuardView.roleDelegate.onShieldClick()) {
            SceneEventListener endListener = safetyGuardView.sceneEventListener;
            if (endListener != null) {
                endListener.onSceneEnd();
            }
        }
    }

    private void initRole() {
        // Role 0 builds the passenger delegate and 1 the driver delegate; any other value throws
        // from every constructor, so GuardConfig must hold a valid role before the view is
        // created.
        if (GuardConfig.getInstance().getRole() == 0) {
            this.roleDelegate = new PassengerRoleDelegate(this);
        } else if (GuardConfig.getInstance().getRole() == 1) {
            this.roleDelegate = new DriverRoleDelegate(this);
        } else {
            throw new IllegalStateException("Role is wrong!");
        }
    }

    public void setShieldEnabled(boolean z) {
        this.roleDelegate.setShieldEnabled(z);
    }

    protected void setDraggingStatus(boolean z) {
        // The shield is disabled while dragging and re-enabled when dragging stops.
        setShieldEnabled(!z);
        // Fires onDragFinished only on a true-to-false change; onDragStarted below fires on each
        // true call, even repeated ones.
        if (this.dragging && !z) {
            this.roleDelegate.onDragFinished();
        }
        this.dragging = z;
        if (z) {
            this.roleDelegate.onDragStarted();
        }
    }

    public boolean isDraggable() {
        return this.roleDelegate.isDraggable();
    }

    public View getShield() {
        return this.roleDelegate.getShield();
    }

    public int getStickyBorderSide() {
        return this.roleDelegate.getStickyBorderSide();
    }

    public void setParametersCallback(ParametersCallback callback) {
        // Null is ignored, so a callback once set can't be cleared here.
        if (callback != null) {
            this.parametersCallback = callback;
        }
    }

    public ParametersCallback getParametersCallback() {
        return this.parametersCallback;
    }

    public SceneEventListener getSceneEventListener() {
        return this.sceneEventListener;
    }

    public void setSceneEventListener(SceneEventListener listener) {
        this.sceneEventListener = listener;
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("SafetyGuardView.java", SafetyGuardView.class);
        // Static join point describing onClick, shared by every click.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torsavio.safetyguard.api.SafetyGuardView", "android.view.View", "v", "", "void"), 78);
    }

    public void setStickyBorderSide(int i) {
        // FloatDragLayout calls this with its dock side, 1 or 2, when a drag goes idle.
        this.roleDelegate.setStickyBorderSide(i);
    }
}
