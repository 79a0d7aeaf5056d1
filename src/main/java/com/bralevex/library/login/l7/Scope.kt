/*
 * A named scope records the scoped instances created for it. On close it resets each one, releases
 * its definition through the factory, then removes itself from its registry and marks itself
 * closed.
 */
package com.bralevex.library.login.l7

import com.bralevex.library.login.f7.AppLogger
import com.bralevex.library.login.scope.InstanceFactory
import com.bralevex.library.login.scope.ScopedInstance

class Scope(val id: String, private val registry: ScopeRegistry) {

    private val instances = ArrayList<ScopedInstance<*>>()
    private var closed = false

    /**
     * Must be assigned before close() runs with any instance added, or the lateinit access throws.
     */
    lateinit var instanceFactory: InstanceFactory

    fun isClosed() : Boolean = closed

    override fun toString(): String {
        return "Scope['$id']"
    }

    fun close() {
        AppLogger.logger.info("[Scope] closing '$id'")

        instances.forEach {
            it.reset()
            instanceFactory.release(it.definition, this)
        }

        instances.clear()

        registry.removeScope(this)

        closed = true
    }

    fun addInstance(holder: ScopedInstance<*>) {
        instances.add(holder)
    }

}
