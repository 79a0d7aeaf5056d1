/*
 * Routes an intercepted toggle click to
 * GrantPermissionDialog.StatusToggleClickListener.toggleStatus and returns null, ignoring the
 * invoke parameter.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class GrantPermissionDialogStatusToggleAspect extends AspectInvoker {

    public GrantPermissionDialogStatusToggleAspect(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] args) {
        // The stored arguments must hold listener, View and JoinPoint in slots 0 to 2, or the
        // casts throw.
        GrantPermissionDialog.StatusToggleClickListener.toggleStatus((GrantPermissionDialog.StatusToggleClickListener) this.arguments[0], (View) this.arguments[1], (JoinPoint) this.arguments[2]);
        return null;
    }
}
