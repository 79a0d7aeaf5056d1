/*
 * Aspect invoker that, when run, calls ChildViewClickListener.handleClick with the listener, view
 * and join point held at indexes 0, 1 and 2 of its state; the call arguments are ignored.
 */
package com.bralevex.library.login.adapter2;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class ChildClickInvoker extends AspectInvoker {
    public ChildClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object invoke(Object[] args) {
        Object[] state = this.state;
        ChildViewClickListener.handleClick((ChildViewClickListener)state[0],(View)state[1],(JoinPoint) state[2]);
        return null;
    }
}
