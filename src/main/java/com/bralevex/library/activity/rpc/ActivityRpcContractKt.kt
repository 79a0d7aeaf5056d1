/*
 * Lazily builds a single shared ActivityRpcContract proxy on its first access.
 */
package com.bralevex.library.activity.rpc

import com.bralevex.library.login.proxy.ServiceProxyFactory

val mActivityRpcContract: ActivityRpcContract? by lazy {
    ServiceProxyFactory.getInstance().createProxy(ActivityRpcContract::class.java)
}
