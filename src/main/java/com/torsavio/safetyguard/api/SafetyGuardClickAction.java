/*
 * Closure that, when ClickAspect runs it, unpacks the guard view, clicked view and join point by
 * index and calls SafetyGuardView.handleClick; its run argument is ignored.
 */
package com.torsavio.safetyguard.api;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class SafetyGuardClickAction extends AroundClosure {
    public SafetyGuardClickAction(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = this.state;
        SafetyGuardView.handleClick((SafetyGuardView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
