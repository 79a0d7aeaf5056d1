/*
 * Click listener for the update dialog's update-now button, routed through ClickAspect.aroundClick
 * like the close listener; when the closure runs, handleClick forwards the click to whatever
 * confirm listener the dialog holds.
 */
package com.torsavio.module.update.dialog;

import android.view.View;

import com.bralevex.library.login.click.ClickAspect;
import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

class ConfirmClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final UpdateDialog dialog;

    static {
        initClickJoinPoint();
    }

    ConfirmClickListener(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("UpdateDialog.java", ConfirmClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torsavio.module.update.dialog.UpdateDialog$2", "android.view.View", "v", "", "void"), 68);
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        // Same order ConfirmClickAction.run unpacks: listener, view, join point.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new ConfirmClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ConfirmClickListener listener, View view, JoinPoint joinPoint) {
        // Read at click time, so a listener set after the dialog is shown still applies; with none
        // set the click does nothing.
        View.OnClickListener onClickListener = listener.dialog.confirmListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
