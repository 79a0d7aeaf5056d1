package com.bralevex.library.login.scope

import org.koin.dsl.definition.BeanDefinition
import com.bralevex.library.login.wrapper.ArrayWrapper

internal class SingleInstance<T : Any>(bean: BeanDefinition<T>) : Instance<T> {

    override val definition: BeanDefinition<T> = bean

    lateinit var instance: T

    /**
     * @param parameters parameter function  to pass optional by name arguments into the instance factory

     * @see [ScopedInstance]
     */
    override fun <T> get(parameters: () -> ArrayWrapper): Resolution<T> {
        var created = false
        // The factory runs only on the first get; every later call returns the same value with
        // created false.
        if (!this::instance.isInitialized) {
            instance = createInstance(parameters)
            created = true
        }
        return Resolution(instance as T, created)
    }
}
