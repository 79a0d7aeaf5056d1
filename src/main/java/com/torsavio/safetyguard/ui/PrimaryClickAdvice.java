package com.torsavio.safetyguard.ui;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class PrimaryClickAdvice extends AspectInvoker {

    public PrimaryClickAdvice(Object[] args) {
        super(args);
    }

    // Runs the woven click body with the captured listener, view and join point.
    @Override
    public Object run(Object[] args) {
        // Ignores args and reads state[0], state[1] and state[2] as listener, view and join point;
        // any other order fails the casts.
        SafetyActivity.Call110ClickListener.dialPolice((SafetyActivity.Call110ClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
