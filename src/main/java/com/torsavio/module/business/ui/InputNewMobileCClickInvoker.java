/*
 * Deferred verify-code click: the constructor stores the listener, the clicked view and the join
 * point in state for the aspect layer to run later.
 */
package com.torsavio.module.business.ui;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class InputNewMobileCClickInvoker extends AspectInvoker {
    public InputNewMobileCClickInvoker(Object[] objArr) {
        super(objArr);
    }

    // Forwards the captured arguments to the woven click body.
    @Override
    public Object run(Object[] objArr) {
        // A ClassCastException is thrown here if state[0..2] do not hold these types in this
        // order.
        VerifyCodeClickListener.performClick((VerifyCodeClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
