/*
 * Routes an intercepted resend click to GetVerifyCodeDialog.ResendClickListener.dismissOnClick and
 * returns null, ignoring the invoke parameter.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class GetVerifyCodeDialogResendAspect extends AspectInvoker {

    public GetVerifyCodeDialogResendAspect(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] args) {
        // The stored arguments must hold listener, View and JoinPoint in slots 0 to 2, or the
        // casts throw.
        GetVerifyCodeDialog.ResendClickListener.dismissOnClick((GetVerifyCodeDialog.ResendClickListener) this.arguments[0], (View) this.arguments[1], (JoinPoint) this.arguments[2]);
        return null;
    }
}
