/*
 * Aspect invoker that, when run, calls ViewClickListener.handleClick with the listener, view and
 * join point at state indexes 0, 1 and 2, the same order ViewClickListener.onClick packs them.
 */
package com.bralevex.library.login.adapter2;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class ItemLongClickInvoker extends AspectInvoker {
    public ItemLongClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object invoke(Object[] args) {
        Object[] state = this.state;
        ViewClickListener.handleClick((ViewClickListener)state[0],(View)state[1],(JoinPoint) state[2]);
        return null;
    }
}
