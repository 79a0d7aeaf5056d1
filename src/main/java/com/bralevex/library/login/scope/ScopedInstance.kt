/*
 * Holds one lazily created object for a scope. Construction registers it with its Scope. On the
 * first call, get builds the object through createInstance and reports whether it was just
 * created. reset clears the object, so the next get builds a fresh one.
 */
package com.bralevex.library.login.scope

import org.koin.dsl.definition.BeanDefinition
import com.bralevex.library.login.logging.AppLogger
import com.bralevex.library.login.l7.Scope
import com.bralevex.library.login.wrapper.ArrayWrapper

internal class ScopedInstance<out T>(bean: BeanDefinition<T>, val scope: Scope) : Instance<T> {
    override val definition: BeanDefinition<T> = bean
    private var instance: T? = null

    init {
        scope.addInstance(this)
    }

    override fun <T> get(parameters: () -> ArrayWrapper): Resolution<T> {
        var created = false
        if (instance == null) {
            instance = createInstance(parameters)
            created = true
        }

        AppLogger.logger.debug("[Scope] get '$instance' from $scope")
        return Resolution(instance as T, created)
    }

    fun reset() {
        instance = null
    }
}
