/*
 * Builds a Transition from the Glide data source and the first-resource flag.
 */
package com.bralevex.library.login.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    Transition<R> build(DataSource dataSource, boolean isFirstResource);
}
