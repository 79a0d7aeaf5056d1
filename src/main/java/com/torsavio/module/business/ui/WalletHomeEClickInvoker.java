package com.torsavio.module.business.ui;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

/**
 * state must hold the listener, the clicked View and the JoinPoint, in that order; run ignores
 * objArr.
 */
public class WalletHomeEClickInvoker extends AspectInvoker {
    public WalletHomeEClickInvoker(Object[] objArr) {
        super(objArr);
    }

    // Forwards the captured arguments to the woven click body.
    @Override
    public Object run(Object[] objArr) {
        WalletHomeActivity.AlipayAccountClickListener.onClickAroundBody((WalletHomeActivity.AlipayAccountClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
