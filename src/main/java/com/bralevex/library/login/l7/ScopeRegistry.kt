/*
 * Holds scopes by id and passes the id of each removed scope to every listener.
 */
package com.bralevex.library.login.l7

import java.util.ArrayList
import java.util.HashMap

class ScopeRegistry {

    private val scopes: HashMap<String, Scope> = HashMap()
    private val listeners = ArrayList<StringCallback>()

    fun getScope(id: String): Scope? = scopes[id]

    fun removeScope(scope: Scope) {
        val scopeId = scope.id
        scopes.remove(scopeId)

        // Listeners run after the map entry is gone, so getScope(scopeId) already returns null
        // inside a callback.
        listeners.forEach {
            it.onResult(scopeId)
        }
    }

}
