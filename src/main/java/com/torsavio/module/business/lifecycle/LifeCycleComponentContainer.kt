/*
 * Forwards the owner's create, start and destroy events to every registered component, keyed by
 * tag, and lets callers refresh one component by tag.
 */
package com.torsavio.module.business.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.slf4j.LoggerFactory

class LifeCycleComponentContainer<T : LifeCycleObserver> : DefaultLifecycleObserver {
    private val logger = LoggerFactory.getLogger("OrderFlowSyncOperator")

    /**
     * mutableMapOf keeps insertion order, so components receive events in the order they were
     * registered.
     */
    private val components = mutableMapOf<String, T>()

    fun registerComponents(map: Map<String, T>) {
        // A duplicate tag replaces the earlier component under that tag.
        components.putAll(map)
    }

    override fun onCreate(owner: LifecycleOwner) {
        logger.debug("onCreate")
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onCreate()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        logger.debug("onDestroy")
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onDestroy()
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        logger.debug("onStart")
        components.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStart()
            }
        }
    }

    /**
     * Calls onRefresh, not onStart. An unknown tag yields null and nothing happens.
     */
    fun startComponent(tag: String) {
        components[tag].let {
            it?.onRefresh()
        }
    }
}
