/*
 * Creates dynamic proxies for interfaces. Methods declared on Any run against the handler, and
 * every other call goes to the single listener that the factory holds. With no listener set, those
 * calls return null.
 */
package com.bralevex.library.login.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class ServiceProxyFactory {
    private var listener: InvocationListener? = null

    companion object SingletonHolder {
        /**
         * Volatile, so the unlocked first read in getInstance sees a fully built instance.
         */
        @Volatile private var INSTANCE: ServiceProxyFactory? = null
        fun getInstance(): ServiceProxyFactory  =
            INSTANCE ?: synchronized(ServiceProxyFactory::class.java) {
                INSTANCE ?: ServiceProxyFactory().also {
                    INSTANCE = it
                }
            }
    }

    fun <T> createProxy(service: Class<T>): T {
        return Proxy.newProxyInstance(
            service.classLoader, arrayOf(service), object : InvocationHandler {
                override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {
                    return if (method.declaringClass == Any::class.java) {
                        method.invoke(this, *(args ?: emptyArray()))
                    } else {
                        // The listener is read at call time, so every proxy from this factory uses
                        // whichever listener was set last.
                        listener?.invoke(proxy, method, args)
                    }
                }
            }
        ) as T
    }

    fun setListener(listener: InvocationListener) {
        this.listener = listener
    }

    interface InvocationListener {
        fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any?
    }
}
