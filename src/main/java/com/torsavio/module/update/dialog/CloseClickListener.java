/*
 * Click listener for the update dialog's close icon: onClick wraps the click in a join point and
 * closure and passes them to ClickAspect.aroundClick, and the dismissal in handleClick happens
 * only when that closure is run.
 */
package com.torsavio.module.update.dialog;

import android.view.View;

import com.bralevex.library.login.click.ClickAspect;
import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

class CloseClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click through makeJP.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    final UpdateDialog dialog;

    static {
        initClickJoinPoint();
    }

    CloseClickListener(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("UpdateDialog.java", CloseClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torsavio.module.update.dialog.UpdateDialog$1", "android.view.View", "v", "", "void"), 62);
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the click aspect.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspect = ClickAspect.aspectOf();
        // Order must match the indexes CloseClickAction.run reads: listener, view, join point.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new CloseClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(CloseClickListener listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }
}
