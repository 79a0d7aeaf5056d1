/*
 * Ties a target's EventBus subscription to component lifecycle events: it subscribes on start and
 * unsubscribes on destroy.
 */
package com.torsavio.module.business.lifecycle

import org.greenrobot.eventbus.EventBus

class EventBusLifecycle : BaseLifeCycleComponent {

    private val target: Any

    constructor(target: Any) : super() {
        this.target = target
    }

    override fun onStart() {
        super.onStart()
        // The check keeps repeated onStart calls from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(target)) {
            EventBus.getDefault().register(target)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(target)
    }

    companion object
}
