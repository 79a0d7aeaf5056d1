package com.bralevex.library.login.click;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The app's click aspect in its woven form: each click listener hands its join point to
 * aroundClick, which runs the listener's body.
 */
public class ClickAspect {

    private static final ClickAspect INSTANCE = new ClickAspect();

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
