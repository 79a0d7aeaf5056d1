/*
 * Decides after each page whether paging should continue: loadMoreEnd posts a check to the
 * RecyclerView and calls loadMoreEnd(Boolean) with the inverse of shouldLoadMore, which the
 * multi-type adapter shares.
 */
package com.torsavio.module.business.ui.adapter

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder

/**
 * @desc 增加了分布加载支持的基类 Adapter
 */
abstract class BaseLoadMoreAdapter<T, K : BaseViewHolder>(@LayoutRes layoutResId: Int) : BaseItemAdapter<T, K>(layoutResId) {
    override fun loadMoreEnd() {
        // Posting lets the check run after work already queued on the view, such as laying out
        // newly added rows.
        getRecyclerView()?.post {
            val loadMore: Boolean = shouldLoadMore(getRecyclerView(), itemCount)
            if (loadMore) {
                loadMoreEnd(false)
            } else {
                loadMoreEnd(true)
            }
        }
    }

    companion object {
        /** True unless a linear list already shows its last item completely. */
        fun shouldLoadMore(recyclerView: RecyclerView?, itemCount: Int): Boolean {
            return if (recyclerView?.layoutManager is LinearLayoutManager) {
                val linearManager = recyclerView.layoutManager as LinearLayoutManager

                // Example: 10 items with position 9 fully visible gives 9 > 9, false; an empty
                // list gives -1 > -1, also false.
                val lastVisibleItem = linearManager.findLastCompletelyVisibleItemPosition()
                (itemCount - 1) > lastVisibleItem
            } else {
                true
            }
        }
    }
}
