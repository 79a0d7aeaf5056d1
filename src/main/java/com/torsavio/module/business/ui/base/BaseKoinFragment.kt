/*
 * Fragment counterpart of the activity base: api returns a Koin-injected LxApi, fetched on first
 * access and reused after that.
 */
package com.torsavio.module.business.ui.base

import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.base.BaseFragment
import org.koin.android.ext.android.inject

/**
 * 基类fragment，提供通过koin注入的LxApi
 */
open  class BaseKoinFragment :BaseFragment(){


    private val apiLazy: Lazy<LxApi> = inject<LxApi>()

    val api: LxApi
        get() = apiLazy.value

}
