package com.bralevex.library.login.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around-closure of the woven click handlers (aspectjrt AroundClosure): it holds the
 * listener, the view and the join point, and runs the handler's body when the aspect proceeds.
 * Subclasses give the body as run(Object[]) or as invoke(Object[]).
 */
public abstract class AspectInvoker extends AroundClosure {

    /**
     * The same array as state.
     */
    protected Object[] arguments;

    public AspectInvoker(Object[] state) {
        super(state);
        this.arguments = state;
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        return invoke(args);
    }

    public Object invoke(Object[] args) throws Throwable {
        throw new UnsupportedOperationException("no closure body");
    }

    public ProceedingJoinPoint linkJoinPoint(int flags) {
        return linkClosureAndJoinPoint(flags);
    }

    public ProceedingJoinPoint invoke(int flags) {
        return linkClosureAndJoinPoint(flags);
    }
}
