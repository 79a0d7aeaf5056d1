/*
 * Drives the driver shield: it inflates op_sg_drv_shield into the guard view, tracks which side's
 * hint text is shown, and turns raw touches on the shield into either a click on the guard view or
 * a drag. A state of 1 means the right text and 2 means the left text; setState, setTextVisible
 * and resetDrag all consult it. The inherited dragging flag is set by the touch listener and
 * cleared on release or by resetDrag, and isDragging reports it to callers.
 */
package com.torsavio.safetyguard.ui.driver;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.torsavio.safetyguard.R;
import com.torsavio.safetyguard.api.SafetyGuardView;
import com.bralevex.library.login.controller.ShieldController;
import com.bralevex.library.login.handler.DefaultShieldHandler;
import com.bralevex.library.login.handler.ShieldHandler;
import com.bralevex.library.login.l3.LogUtil2;

/**
 * 驾驶员护盾控制器
 */
public class DriverShieldController extends ShieldController {

    private TextView rightText;

    private TextView leftText;

    private View shieldView;

    /**
     * Starts at 1, so the right-hand text is the default side.
     */
    private int state = 1;

    private int touchSlop;

    public DriverShieldController(SafetyGuardView guardView) {
        super(guardView);
        setupShield(guardView);
    }

    @Override
    public View getShieldView() {
        return shieldView;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void hideText() {
        setTextVisible(false);
    }

    @Override
    public ShieldHandler createHandler() {
        return new DefaultShieldHandler(guardView, context);
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // Any value other than 1 is treated as the left side here.
        if (1 == state) {
            //right show
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        } else {
            //left show
            leftText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextVisible(boolean visible) {
        // Showing restores only the side matching state 1 or 2; any other state leaves both texts
        // as they are.
        if (visible) {
            if (1 == state) {
                rightText.setVisibility(View.VISIBLE);
            } else if (2 == state) {
                leftText.setVisibility(View.VISIBLE);
            }
        } else {
            leftText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetDrag() {
        // Clears the drag flag without changing the side, then shows the text for the current
        // state.
        dragging = false;
        setTextVisible(true);
    }

    private void setupShield(final SafetyGuardView guardView) {
        View.inflate(context, R.layout.op_sg_drv_shield, guardView);
        touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
        rightText = guardView.findViewById(R.id.text_rt);
        leftText = guardView.findViewById(R.id.text_lf);
        shieldView = guardView.findViewById(R.id.shield_whole);
        shieldView.setOnTouchListener(new View.OnTouchListener() {
            private int downX = 0;
            private int downY = 0;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including ACTION_DOWN, marks a drag in progress until ACTION_UP
                // clears it.
                dragging = true;
                LogUtil2.debug("DrvSafetyGuardView", "onTouch :" + event.getActionMasked());

                int act = event.getActionMasked();
                if (act == MotionEvent.ACTION_DOWN) {
                    LogUtil2.debug("DrvSafetyGuardView", "--->>>onTouch:ACTION_DOWN");
                    moved = false;
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                }

                if (act == MotionEvent.ACTION_UP) {
                    LogUtil2.debug("DrvSafetyGuardView", "--->>>onTouch:ACTION_UP");
                    if (!moved) {
                        guardView.onClick(v);
                    }
                    dragging = false;
                }

                if (act == MotionEvent.ACTION_MOVE) {
                    double distance = Math.sqrt(Math.abs(event.getRawX() - downX) * Math.abs(event.getRawX() - downX) +
                            Math.abs(event.getRawY() - downY) * Math.abs(event.getRawY() - downY));
                    // Each axis is tested alone against the touch slop. With a slop of 16 px and a
                    // down at (100,200), a move to (110,215) stays a click, while a move to
                    // (100,217) has dy 17 and counts as a move.
                    if (Math.abs(downX-event.getRawX())>=touchSlop || Math.abs(downY-event.getRawY())>=touchSlop){
                        LogUtil2.debug("DrvSafetyGuardView", "--->>>onTouch:ACTION_MOVE, click");
                        moved = true;
                    }
                }
                // Consuming every event, including ACTION_DOWN, keeps the later MOVE and UP events
                // coming to this listener.
                return true;
            }
        });
    }
}
