/*
 * Provides a transition that does nothing: transition always returns false. The shared factory
 * hands back the one shared instance for every data source and first-resource flag, cast to the
 * caller's type parameter.
 */
package com.bralevex.library.login.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition<R> implements Transition<R>{
    static final NoTransition<?> INSTANCE = new NoTransition<Object>();
    private static final TransitionFactory<?> FACTORY = new Factory<>();

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) FACTORY;
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return false;
    }

    public static class Factory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) INSTANCE;
        }
    }
}
