/*
 * Reads a definition's "scope" entry as a name, which is empty unless the entry is a String, and
 * matches that name against a scope.
 */
package com.bralevex.library.login.l7

fun org.koin.dsl.definition.a<*>.getScopeName(): String {
    val v = b()["scope"]
    return if (v is String) {
        v
    } else {
        ""
    }
}

fun org.koin.dsl.definition.a<*>.matchesScope(scope: Scope?): Boolean {
    val scopeName = this.getScopeName()
    // A null scope or an empty name matches anything; otherwise the name must equal scope.id.
    return scope == null || scopeName.isEmpty() || scopeName.isNotEmpty() && scopeName == scope.id
}
