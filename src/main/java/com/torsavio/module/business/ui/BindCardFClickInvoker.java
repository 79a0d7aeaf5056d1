package com.torsavio.module.business.ui;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

/**
 * state must hold the listener, clicked View and JoinPoint, in that order; run ignores objArr.
 */
public class BindCardFClickInvoker extends AspectInvoker {
    public BindCardFClickInvoker(Object[] objArr) {
        super(objArr);
    }

    // Runs the listener's click on the captured view; the listener holds the click body itself.
    @Override
    public Object run(Object[] objArr) {
        ((BindCardActivity.ProvinceCityClick) this.state[0]).onClick((View) this.state[1]);
        return null;
    }
}
