/*
 * Forwards a captured click to MessageListAdapter.NoOpClickListener.handleClick and returns null.
 */
package com.torsavio.module.business.ui.adapter;

import android.view.View;

import com.bralevex.library.login.aspect.AspectInvoker;

import org.aspectj.lang.JoinPoint;

public class MessageListAdapterNoOpClickHandler extends AspectInvoker {
    public MessageListAdapterNoOpClickHandler(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] args) {
        // Reads the inherited arguments array, not the invoke parameter; slots 0 to 2 must hold
        // listener, View and JoinPoint, or the casts throw.
        MessageListAdapter.NoOpClickListener.handleClick((MessageListAdapter.NoOpClickListener) this.arguments[0], (View) this.arguments[1], (JoinPoint) this.arguments[2]);
        return null;
    }
}
