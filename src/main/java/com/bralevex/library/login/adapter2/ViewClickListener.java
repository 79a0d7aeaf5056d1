/*
 * BaseViewHolder.addOnClickListener creates one of these for each registered child view. A click
 * reaches the adapter's child click listener only by way of ClickAspect and the invoker, never
 * straight from onClick.
 */
package com.bralevex.library.login.adapter2;

import android.view.View;

import com.bralevex.library.login.click.ClickAspect;
import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

/**
 * Click listener for child views. The click is routed through ClickAspect before it reaches the
 * adapter's child click listener.
 */
class ViewClickListener implements View.OnClickListener {
    final BaseViewHolder viewHolder;

    ViewClickListener(BaseViewHolder holder) {
        this.viewHolder = holder;
    }


    /**
     * Shared by all instances and built once when the class loads, so onClick only has to create
     * the per-click join point.
     */
    private static JoinPoint.StaticPart clickPointcut = null;


    private static void initPointcuts() {
        Factory factory = new Factory("BaseViewHolder.java",ViewClickListener.class);
        clickPointcut = factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","com.chad.library.adapter.base.BaseViewHolder$1","android.view.View","v","","void"),390);
    }

    static {
        initPointcuts();
    }



    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPointcut,this,this,view);
        // The order must match the indexes ItemLongClickInvoker reads: the listener, then the
        // view, then the join point.
        Object[] args = {this,view,joinPoint};
        // the click aspect runs handleClick through the invoker
        ClickAspect.aspectOf().aroundClick(new ItemLongClickInvoker(args).linkJoinPoint(69648));
    }

    /**
     * Does nothing when the adapter has no child click listener; otherwise it reports the adapter,
     * the clicked child view and the holder's data position.
     */
    static final void handleClick(ViewClickListener listener, View view, JoinPoint joinPoint) {
        if(listener.viewHolder.adapter.getOnItemChildClickListener() != null) {
            listener.viewHolder.adapter.getOnItemChildClickListener().onItemChildClick(listener.viewHolder.adapter,  view, listener.viewHolder.getItemPosition());
        }
    }
}
