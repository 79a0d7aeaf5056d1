/*
 * Routes an intercepted agree click to BindAlipayTipsDialog.AgreeClickListener.dismissOnClick and
 * returns null, ignoring the invoke parameter.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

/**
 * 绑定支付宝提示Dialog处理点击事件
 */
public class BindAlipayTipsDialogAspect extends AspectInvoker {

    public BindAlipayTipsDialogAspect(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] args) {
        // The stored arguments must hold listener, View and JoinPoint in slots 0 to 2, or the
        // casts throw.
        BindAlipayTipsDialog.AgreeClickListener.dismissOnClick((BindAlipayTipsDialog.AgreeClickListener) this.arguments[0], (View) this.arguments[1], (JoinPoint) this.arguments[2]);
        return null;
    }
}
