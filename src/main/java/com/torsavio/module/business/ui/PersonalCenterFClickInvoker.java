/*
 * Deferred click on an item in the function list: run() unpacks the listener, adapter, view, boxed
 * position and join point from state and forwards them.
 */
package com.torsavio.module.business.ui;

import android.view.View;

import com.bralevex.library.login.adapter2.BaseItemAdapter;
import com.bralevex.library.login.aspect.AspectInvoker;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class PersonalCenterFClickInvoker extends AspectInvoker {
    /**
     * Five entries are expected, in the order run() reads them.
     */
    public PersonalCenterFClickInvoker(Object[] objArr) {
        super(objArr);
    }

    // Forwards the captured arguments to the woven item-click body.
    @Override
    public Object run(Object[] objArr) {
        // Conversions.intValue turns the stored position back into an int; objArr is unused.
        PersonalCenterActivity.FunctionClickListener.onItemClickAroundBody((PersonalCenterActivity.FunctionClickListener) this.state[0], (BaseItemAdapter) this.state[1], (View) this.state[2], Conversions.intValue(this.state[3]), (JoinPoint) this.state[4]);
        return null;
    }
}
