/*
 * Base activity that hands subclasses an LxApi from Koin, resolved the first time api is read and
 * kept by the Lazy afterwards.
 */
package com.torsavio.module.business.ui.base

import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.base.BaseBarActivity
import org.koin.android.ext.android.inject

abstract class BaseKoinActivity :BaseBarActivity(){

    /**
     * 通过koin懒加载注入的LxApi
     */
    private val apiLazy: Lazy<LxApi> = inject<LxApi>()

    val api: LxApi
        get() = apiLazy.value
}
