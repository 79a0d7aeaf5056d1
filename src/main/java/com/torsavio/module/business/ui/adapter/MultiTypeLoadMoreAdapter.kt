/*
 * Adds the same end-of-page check to multi-type adapters: loadMoreEnd posts
 * BaseLoadMoreAdapter.shouldLoadMore on the RecyclerView and passes its inverse to
 * loadMoreEnd(Boolean).
 */
package com.torsavio.module.business.ui.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.bralevex.library.login.adapter2.BaseViewHolder
import com.bralevex.library.login.adapter2.MultiItemAdapter

/**
 * @desc 增加了分布加载支持的基类 Adapter
 */
abstract class MultiTypeLoadMoreAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: List<T>) : MultiItemAdapter<T, K>(data) {
    override fun loadMoreEnd() {
        // Posted so the check sees the layout of rows just added.
        getRecyclerView()?.post {
            val loadMore: Boolean = BaseLoadMoreAdapter.shouldLoadMore(getRecyclerView(), itemCount)
            if (loadMore) {
                loadMoreEnd(false)
            } else {
                loadMoreEnd(true)
            }
        }
    }
}
