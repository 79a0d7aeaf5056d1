/*
 * Aspect invoker that calls OrderItemClickListener.handleItemClick with the listener, adapter,
 * view, position and join point held at state indexes 0 to 4. The position is unboxed through
 * IntBoxer, and the call arguments are ignored.
 */
package com.bralevex.library.login.bill;

import android.view.View;

import com.bralevex.library.login.adapter2.BaseItemAdapter;
import com.bralevex.library.login.aspect.AspectInvoker;
import com.bralevex.library.login.aspect.IntBoxer;

import org.aspectj.lang.JoinPoint;

public class ItemAspectInvoker extends AspectInvoker {
    public ItemAspectInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object invoke(Object[] args) {
        Object[] state = this.state;
        OrderItemClickListener.handleItemClick((OrderItemClickListener) state[0], (BaseItemAdapter) state[1], (View) state[2], IntBoxer.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
