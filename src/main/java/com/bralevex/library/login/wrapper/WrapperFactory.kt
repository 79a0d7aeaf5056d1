/*
 * getFactory returns a lambda that builds a new ArrayWrapper with no arguments each time it is
 * called.
 */
@file:JvmName("WrapperFactory")

package com.bralevex.library.login.wrapper

fun getFactory(): () -> ArrayWrapper {
    return { ArrayWrapper() };
}
