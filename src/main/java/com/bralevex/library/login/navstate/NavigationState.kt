/*
 * Data class: equals and hashCode include the mutable checked flag, so changing checked changes
 * both.
 */
package com.bralevex.library.login.navstate

import com.torsavio.module.basecommon.config.NavType

data class NavigationState(
    val name: String,
    val type: NavType,
    val pkgName: String,
    var checked: Boolean = false
) {
}
