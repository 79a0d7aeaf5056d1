/*
 * Routes each call on a proxied interface to a reflective call on a separate api object, then to
 * exec with callbacks taken from the call's arguments. bindLifecycle installs its listener on the
 * ServiceProxyFactory singleton, which holds one listener, so the latest binding replaces any
 * earlier one. Each call runs resolveArguments, then invokeServiceMethod unless the key repeats,
 * then dispatchCallbacks. Both caches are keyed by the proxy Method and shared by every binding.
 */
package com.bralevex.library.login.proxy

import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.ApiResponse
import io.reactivex.Observable
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends calls on a proxied interface to the same-named method on api, with callback arguments
 * removed, then passes the Observable and the callbacks to exec.
 */
object ApiCallRouter {
    /**
     * Holds the most recent Observable for each proxy method; it is reused when the next call's
     * key matches.
     */
    private val responseCache: ConcurrentHashMap<Method, Observable<out ApiResponse<Any>>> = ConcurrentHashMap()

    /**
     * Holds the key of the previous call for each method; resolveArguments overwrites it on every
     * call.
     */
    private val nameCache: ConcurrentHashMap<Method, String> = ConcurrentHashMap()

    fun bindLifecycle(lifecycleOwner: LifecycleOwner, api: Any) {
        // Held weakly so the binding does not keep the owner alive; once the owner is collected,
        // exec receives null.
        val ownerRef = WeakReference(lifecycleOwner)
        ServiceProxyFactory.getInstance().setListener(object : ServiceProxyFactory.InvocationListener {
            override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                method.let {
                    // Read before resolveArguments replaces it, so this compares the previous
                    // call's key with this call's. A method's first call finds null here and never
                    // matches.
                    val cacheName = nameCache[it]
                    val triple = resolveArguments(args, method)
                    // A repeat call with the same non-callback arguments reuses the stored Observable.
                    // Args ("a", 1, callbacks) give the key "a1".
                    if (cacheName == triple.third) {
                        dispatchCallbacks(responseCache[it], ownerRef.get(), args, triple.first)
                    }else {
                        val single = invokeServiceMethod(triple.second, it, api)
                        dispatchCallbacks(single, ownerRef.get(), args, triple.first)
                    }
                }
                // The proxied method itself returns null; results reach the caller only through
                // the callbacks.
                return null
            }
        })
    }

    private fun invokeServiceMethod(
        argumentsList: List<Any?>?,
        method: Method,
        obj: Any
    ): Observable<out ApiResponse<Any>> {
        // Keeps only the parameter types whose class name lacks "Function", so lambda parameters
        // drop out. The remaining types pick the api method through getMethod, which finds only
        // public methods and throws NoSuchMethodException when none match.
        val argumentsTypeClassList = method.parameterTypes?.let { parameterTypes ->
            ArrayList<Class<*>>().apply {
                for (type in parameterTypes) {
                    if (!type.name.contains("Function")) {
                        add(type)
                    }
                }
            }
        }

        val serviceMtd = if (null == argumentsTypeClassList || argumentsTypeClassList.isEmpty()) {
            obj.javaClass.getMethod(method.name)
        }else {
            val r = obj.javaClass.getMethod(method.name, *argumentsTypeClassList.toTypedArray())
            r
        }
        val single =  (if (null == argumentsList || argumentsList.isEmpty()) {
            serviceMtd.invoke(obj)
        } else {
            val args = argumentsList.toTypedArray()
            serviceMtd.invoke(obj, *args)
        }) as Observable<out ApiResponse<Any>>

        responseCache[method] = single
        return single
    }

    private fun dispatchCallbacks(
        single: Observable<out ApiResponse<Any>>?,
        lifecycleOwner: LifecycleOwner?,
        args: Array<out Any>?,
        continuationIndex: Int
    ) {
        // With a null Observable no callback is read or called.
        single?.run {
            // The three callbacks sit right after the last non-callback argument. For ("a", 1, s,
            // f, c) the index is 1, so s, f and c are read at positions 2, 3 and 4.
            val success = args?.get(continuationIndex + 1) as Function1<Any?, Unit>; // 成功回调
            val failure = args?.get(continuationIndex + 2) as Function1<Any?, Unit>; // 失败回调
            val complete = args?.get(continuationIndex + 3) as Function1<Any?, Unit>; // 接口异常回调
            this.exec(lifecycleOwner, success, failure, complete)
        }
    }

    private fun resolveArguments(
        args: Array<out Any>?,
        method: Method
    ): Triple<Int, List<Any>?, String> {
        // index of the last argument that is not a callback
        var targetIndex = -1
        // When args is null, the list is null and targetIndex stays at -1.
        val argumentsList = args?.let { arguments ->
            val argumentsList = ArrayList<Any>()
            var index = -1
            arguments.forEach {
                index++
                if (it !is Function<*>) {
                    targetIndex = index
                    argumentsList.add(it)
                }
            }
            argumentsList
        }

        var cacheName = ""
        argumentsList?.let {
            for (arg in it) {
                cacheName += arg.toString()
            }
        }

        nameCache[method] = cacheName

        return Triple(targetIndex, argumentsList, cacheName)
    }
}
