/*
 * RecyclerView that wraps the caller's adapter in a HeaderFooterAdapter built from its own header
 * and footer arrays, holding a pull-to-refresh header and a load-more footer, each in slot 0.
 * Touch moves feed a scaled drag distance to the header, and on release the header decides whether
 * to start refreshing, in which case onRefresh is called. Scroll changes detect the bottom of the
 * list and call onLoadMore, guarded by the loading flag, which only setLoadingData clears.
 * dataObserver relays the inner adapter's change notifications to the wrapper and toggles
 * emptyView.
 */
package com.torsavio.module.uicomponent.recycleview

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class XRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private var loadingListener: LoadingListener? = null
    private var headerFooterAdapter: HeaderFooterAdapter? = null
    /**
     * The inner adapter that currently carries dataObserver, kept so setAdapter can unregister it
     * before registering a new one.
     */
    private var observedAdapter: Adapter<ViewHolder>? = null

    private var refreshHeader: YunRefreshHeader? = null
    /**
     * True from the moment onLoadMore fires until the caller passes false to setLoadingData; while
     * it is true, no further load-more is triggered.
     */
    private var loading: Boolean = false
    private var refreshing: Boolean = false
    var emptyView: View? = null

    private val headerViews = SparseArray<View>()
    private val footViews = SparseArray<View>()

    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true

    /**
     * Raw Y of the previous touch event; -1 marks that no gesture is in progress, so the next
     * event seeds it.
     */
    private var lastY = -1f

    private val dataObserver = object : AdapterDataObserver() {

        // The empty view is shown only when the wrapper holds nothing beyond headers and footers:
        // with 1 header, 1 footer and a wrapper count of 2 it is visible. With no wrapper yet, it
        // is hidden.
        private fun updateEmptyView() {
            emptyView?.let {
                val wrapperAdapter = headerFooterAdapter
                if (wrapperAdapter != null && wrapperAdapter.itemCount == headerViews.size() + footViews.size()) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }

        // Each callback repeats the notification on the wrapper and then updates emptyView;
        // headerFooterAdapter must already exist, which setAdapter ensures before it registers
        // this observer.
        override fun onChanged() {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyDataSetChanged()
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyItemRangeInserted(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyItemMoved(fromPosition, toPosition)
            updateEmptyView()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyItemRangeChanged(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyItemRangeChanged(positionStart, itemCount, payload)
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val wrapperAdapter = headerFooterAdapter
            wrapperAdapter!!.notifyItemRangeRemoved(positionStart, itemCount)
            updateEmptyView()
        }
    }

    /**
     * Runs after the initializers above it, so pullRefreshEnabled is still true here and the
     * refresh header is created.
     */
    init {
        initView(context)
    }

    // Loading more starts once the last visible item is within this many items of the end
    private val preloadCount = 2


    /**
     * canScrollVertically(1) being false means the list can't scroll further down. A staggered
     * grid reports one last position per span, and the largest is used.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (!canScrollVertically(1) && !loading && loadingMoreEnabled) {
            val layout = layoutManager
            val lastVisibleItemPosition: Int = when (layout) {
                is GridLayoutManager -> layout.findLastVisibleItemPosition()
                is StaggeredGridLayoutManager -> {
                    val positions = IntArray(layout.spanCount)
                    layout.findLastVisibleItemPositions(positions)
                    findMax(positions)
                }
                else -> (layout as LinearLayoutManager).findLastVisibleItemPosition()
            }
            // With a wrapper count of 20 and preloadCount 2, loading starts once the last visible
            // position reaches 18. Requiring more items than children keeps a list that fits on
            // one screen from triggering, and nothing starts while the header is refreshing.
            if(layout.childCount >0 && lastVisibleItemPosition >= layout.itemCount - preloadCount
                && layout.itemCount > layout.childCount && !refreshing && refreshHeader!!.state < YunRefreshHeader.STATE_REFRESHING) {
                // The flag is set before the listener runs so that further scroll callbacks during
                // the load don't fire onLoadMore again; stopScroll halts any fling.
                loading = true
                val footView = footViews[0]
                // The built-in footer switches to its loading state, while a custom footer is only
                // made visible.
                if(footView is LoadingMoreFooter) {
                    footView.setState(LoadingMoreFooter.STATE_LOADING)
                } else {
                    footView.visibility = View.VISIBLE
                }
                loadingListener?.onLoadMore()
                stopScroll()
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Seeds lastY when the gesture's first event isn't a DOWN, so the first MOVE gives a delta
        // of 0.
        if (lastY == -1f) {
            lastY = ev.rawY
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> lastY = ev.rawY
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - lastY
                lastY = ev.rawY
                if(isHeaderAttached() && pullRefreshEnabled) {
                    // Drag is damped by DRAG_RATE: a 35 px finger move grows the header by 20 px.
                    // Returning early skips super.onTouchEvent, so the list doesn't scroll while
                    // the header is partly pulled.
                    refreshHeader!!.onMove(deltaY / DRAG_RATE)
                    if (refreshHeader!!.visibleHeight > 0 && refreshHeader!!.state < YunRefreshHeader.STATE_REFRESHING) {
                        return false
                    }
                }
            }
            else -> {
                // UP, CANCEL and any other action end the gesture. release() returns true only
                // when the pull crossed the header's threshold and it entered refreshing; then
                // onRefresh runs and the load-more footer is hidden.
                lastY = -1f
                if (isHeaderAttached() && pullRefreshEnabled && refreshHeader!!.release()) {
                    loadingListener?.let {
                        it.onRefresh()
                        refreshing = false
                        val footView = footViews[0]
                        if(footView is LoadingMoreFooter && footView.visibility != View.GONE) {
                            footView.visibility = View.GONE
                        }
                    }

                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Wraps the new adapter, moves dataObserver from the old inner adapter to the new one, and
     * then calls onChanged once so the wrapper and emptyView match the new data. A null adapter
     * still gets a wrapper, but no observer is registered.
     */
    override fun setAdapter(adapter: Adapter<ViewHolder>?) {
        headerFooterAdapter = HeaderFooterAdapter(headerViews,footViews, adapter)
        super.setAdapter(headerFooterAdapter)
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        observedAdapter = adapter
        adapter?.registerAdapterDataObserver(dataObserver)
        dataObserver.onChanged()
    }

    /**
     * The caller must pass false when a load-more finishes; otherwise onScrollChanged never fires
     * onLoadMore again.
     */
    fun setLoadingData(loading: Boolean) {
        this.loading = loading
    }

    fun setLoadingListener(listener: LoadingListener) {
        loadingListener = listener
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        loadingMoreEnabled = enabled
    }

    /**
     * Only gates touch handling; the header created in initView stays in headerViews.
     */
    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    private fun initView(context: Context) {
        if (pullRefreshEnabled) {
            refreshHeader = YunRefreshHeader(context)
            headerViews.put(0, refreshHeader)
        }
        addFootView(LoadingMoreFooter(context), false)
        val footView = footViews[0]
        // The footer starts hidden and is shown when onScrollChanged triggers a load.
        footView.visibility = View.GONE

    }

    /**
     * The header counts as attached only while it has a parent, that is, while it is laid out as a
     * child of the list; otherwise drags aren't passed to it.
     */
    private fun isHeaderAttached(): Boolean {
        val size = headerViews.size()
        if (size == 0) {
            return false
        }
        return headerViews[0].parent != null
    }

    /**
     * Removing the header makes isHeaderAttached false, so touch no longer drives pulling.
     */
    fun clearHeaders() {
        headerViews.clear()
    }

    /**
     * Holds at most one footer: the array is cleared and the view takes slot 0, which
     * onScrollChanged and onTouchEvent read.
     */
    fun addFootView(view: View, replace: Boolean) {
        footViews.clear()
        footViews.put(0, view)
    }

    interface LoadingListener {
        fun onRefresh()

        fun onLoadMore()
    }

    /**
     * Expects a non-empty array; for example, [7, 9, 8] gives 9.
     */
    private fun findMax(ints:IntArray):Int {
        var max = ints[0]
        for(value in ints) {
            if(value > max) {
                max = value
            }
        }
        return max
    }

    companion object {
        private const val DRAG_RATE = 1.75f
    }
}
