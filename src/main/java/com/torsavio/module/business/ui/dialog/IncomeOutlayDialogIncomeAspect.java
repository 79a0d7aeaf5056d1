/*
 * Relays an intercepted income item click to
 * IncomeOutlayDialog.IncomeItemClickListener.handleItemClick and returns null, ignoring the invoke
 * parameter.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.bralevex.library.login.adapter2.BaseItemAdapter;
import com.bralevex.library.login.aspect.AspectInvoker;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class IncomeOutlayDialogIncomeAspect extends AspectInvoker {
    public IncomeOutlayDialogIncomeAspect(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] args) {
        // Stored slots are listener, adapter, view, a boxed int and JoinPoint;
        // Conversions.intValue unboxes slot 3, so Integer 4 arrives as int 4.
        IncomeOutlayDialog.IncomeItemClickListener.handleItemClick((IncomeOutlayDialog.IncomeItemClickListener) this.arguments[0], (BaseItemAdapter) this.arguments[1], (View) this.arguments[2], Conversions.intValue(this.arguments[3]), (JoinPoint) this.arguments[4]);
        return null;
    }
}
