/*
 * Puts fixed header views before, and footer views after, the items of an optional inner adapter
 * in one list. Each position resolves to a header, an inner item or a footer from three counts.
 * Headers and footers encode their index in a negative view type, which onCreateViewHolder decodes
 * back to a view. Example with 2 headers, 3 items and 1 footer: 6 positions, where 0 and 1 give
 * -10000 and -10001, 2 to 4 give the inner types, and 5 gives -20000.
 */
package com.torsavio.module.uicomponent.recycleview

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps an adapter with header views before and footer views after its items. Headers and footers
 * get their own view types (below any the inner adapter uses).
 */
class HeaderFooterAdapter(
    private val headers: SparseArray<View>,
    private val footers: SparseArray<View>,
    private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only wraps the given view; onBindViewHolder uses this type to skip holders that need no
     * binding.
     */
    private class FixedViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * With no inner adapter, only headers and footers are counted.
     */
    private val innerCount get() = inner?.itemCount ?: 0

    override fun getItemCount(): Int = headers.size() + innerCount + footers.size()

    override fun getItemViewType(position: Int): Int = when {
        position < headers.size() -> HEADER_TYPE - position
        // Reached only when innerCount is above zero, so inner is non-null here.
        position < headers.size() + innerCount -> inner!!.getItemViewType(position - headers.size())
        else -> FOOTER_TYPE - (position - headers.size() - innerCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        // The index is used as a SparseArray key, so header keys must be 0 to size-1; -10001 gives
        // key 1, and footers map the same way.
        viewType <= HEADER_TYPE && viewType > FOOTER_TYPE -> FixedViewHolder(headers[HEADER_TYPE - viewType])
        viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - footers.size() -> FixedViewHolder(footers[FOOTER_TYPE - viewType])
        else -> inner!!.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val index = position - headers.size()
        // Header and footer views keep whatever they already show.
        if (holder !is FixedViewHolder && index in 0 until innerCount) {
            inner!!.onBindViewHolder(holder, index)
        }
    }

    companion object {
        private const val HEADER_TYPE = -10000
        private const val FOOTER_TYPE = -20000
    }
}
