/*
 * Declares a data transition that reports a boolean, with an empty adapter interface.
 */
package com.bralevex.library.login.transition;

public interface Transition<R> {

    interface ViewAdapter {
    }

    boolean transition(R data, ViewAdapter viewAdapter);
}
