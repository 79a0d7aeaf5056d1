/*
 * Holds a type code, optional text and a mutable flag, all with defaults, so NavEntry() is valid.
 */
package com.bralevex.library.login.navstate

class NavEntry(val type: Int = 0, val text: String? = null, var flag: Boolean? = false) {
    companion object
}
