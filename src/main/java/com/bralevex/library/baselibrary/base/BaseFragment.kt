/*
 * Base fragment that logs its lifecycle, owns one loading dialog and delivers a one-time lazy-load
 * callback. A load becomes pending in onActivityCreated. tryLazyLoad fires onLazyLoad only while
 * userVisibleHint is true, so a fragment created off screen in a pager waits until
 * setUserVisibleHint marks it visible.
 */
package com.bralevex.library.baselibrary.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorrenor.widget.dialog.loading.LoadingDialogFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BaseFragment : Fragment() {
    protected val logger: Logger = LoggerFactory.getLogger("BaseFragment")
    /**
     * Cleared before onLazyLoad runs, so each onActivityCreated yields at most one load.
     */
    private var lazyLoadPending = false
    private var loadingDialog: Dialog? = null
    /**
     * Set in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    private fun tryLazyLoad() {
        if (lazyLoadPending && userVisibleHint) {
            lazyLoadPending = false
            onLazyLoad()
        }
    }

    protected open fun onLazyLoad() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyLoadPending = true
        tryLazyLoad()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("onCreate={}, Bundle={}", this, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info("onStop={}", this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logger.info("onDestroyView={}", this)
    }

    override fun onPause() {
        super.onPause()
        logger.info("onPause={}", this)
    }

    override fun onResume() {
        super.onResume()
        logger.info("onResume={}", this)
    }

    override fun onStart() {
        super.onStart()
        logger.info("onStart={}", this)
    }

    override fun onStop() {
        super.onStop()
        logger.info("onStop={}", this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints arriving before the fragment is added are skipped here; the pending check in
        // onActivityCreated picks up the hint's value later.
        if (isAdded) {
            tryLazyLoad()
        }
    }

    fun dismissLoading() {
        try {
            if (loadingDialog == null) {
                return
            }
            loadingDialog!!.dismiss()
            loadingDialog = null
        } catch (e: Exception) {
            logger.error("dismissLoading error:", e)
        }
    }

    fun showLoading() {
        if (loadingDialog == null) {
            // Requires the fragment to be attached, since activity!! throws otherwise; the dialog
            // is created with an empty message.
            loadingDialog = LoadingDialogFactory.createDialog(activity!!, "")
            loadingDialog!!.show()
        } else if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }
}
