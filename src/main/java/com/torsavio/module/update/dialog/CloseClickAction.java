/*
 * Closure that, when the click aspect runs it, unpacks the stored listener, view and join point in
 * that order and calls CloseClickListener.handleClick; its run argument is ignored.
 */
package com.torsavio.module.update.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class CloseClickAction extends AroundClosure {

    public CloseClickAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        CloseClickListener.handleClick((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
