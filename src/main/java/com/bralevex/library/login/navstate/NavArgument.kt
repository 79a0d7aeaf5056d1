/*
 * Holds a named value of any type for navigation, together with an optional route, flag and Bundle
 * of extras.
 */
package com.bralevex.library.login.navstate

import android.os.Bundle

class NavArgument<T>(
    val name: String?,
    val route: String?,
    val value: T,
    val flag: Boolean? = false,
    val extras: Bundle? = null
) {

    /**
     * For arguments without a route, this constructor stores an empty string as the route, not
     * null.
     */
    constructor(
        name: String?,
        value: T,
        flag: Boolean? = false,
        extras: Bundle? = null
    ) : this(
        name, "", value, flag, extras
    )
}
