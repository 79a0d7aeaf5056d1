package com.torsavio.module.business.ui.adapter

import com.chad.library.adapter.base.entity.c
import com.bralevex.library.login.adapter2.a
import com.bralevex.library.login.adapter2.f

/**
 * @desc 增加了分布加载支持的基类 Adapter
 */
abstract class MultiTypeLoadMoreAdapter<T : c, K : f>(data: List<T>) : a<T, K>(data) {
    override fun w() {
        q()?.post {
            // Uses the same visibility check as BaseLoadMoreAdapter so both adapter bases decide
            // alike.
            val loadMore: Boolean = BaseLoadMoreAdapter.shouldLoadMore(q(), itemCount)
            if (loadMore) {
                c(false)
            } else {
                c(true)
            }
        }
    }
}
