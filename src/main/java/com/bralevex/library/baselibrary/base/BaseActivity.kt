/*
 * Base activity that runs a fixed setup sequence in onCreate and offers shared helpers for one
 * loading dialog, lifecycle logging, liveness checks and starting other activities. onCreate calls
 * initLayout, then handleIntent with the launch intent, then initViews, initData and
 * initListeners. Subclasses can therefore rely on the content view existing before views are
 * bound, and on intent data being read before data loading. showLoading and dismissLoading share
 * one nullable dialog field, and each lifecycle override logs the activity and calls through to
 * its superclass.
 */
package com.bralevex.library.baselibrary.base

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import androidx.annotation.CallSuper
import com.dorrenor.widget.dialog.loading.LoadingDialogFactory
import org.slf4j.LoggerFactory

abstract class BaseActivity : SkioActivity() {
    private val logger = LoggerFactory.getLogger(BaseActivity::class.java.simpleName)

    abstract fun getLayoutId(): Int

    /**
     * Held only while a loading dialog exists; dismissLoading sets it back to null, so the next
     * showLoading builds a fresh dialog.
     */
    private var loadingDialog: Dialog? = null

    open fun handleIntent(intent: Intent) {}

    fun launchActivity(c: Class<*>) {
        launchActivity(c, null)
    }

    abstract fun initViews()
    abstract fun initListeners()
    abstract fun initData(savedInstanceState: Bundle?)

    /**
     * The message is used only when the dialog is created; if one is already held, this just
     * reshows it and ignores msg.
     */
    fun showLoading(msg: String?) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.createDialog(this, msg)
            loadingDialog!!.show()
        } else if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    /**
     * Returns false once the activity is finishing or, on API 17 and above where isDestroyed
     * exists, already destroyed, so late callbacks can skip UI work.
     */
    fun canContinue(): Boolean {
        if (isFinishing) {
            logger.warn("canContinue return false, activity.isFinishing")
            return false
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed) {
            logger.warn("canContinue return false, SDK_INT={}", Build.VERSION.SDK_INT)
            return false
        }
        return true
    }

    fun closeActivity() {
        finish()
    }

    fun dismissLoading() {
        try {
            if (loadingDialog == null) {
                return
            }
            loadingDialog!!.dismiss()
            loadingDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error("dismissLoading error:", e)
        }
    }

    /**
     * A layout id of 0 skips setContentView, leaving the subclass to set its own content.
     */
    protected open fun initLayout() {
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
    }

    fun showDefaultLoading() {
        showLoading(null)
    }

    @CallSuper
    override fun onContentChanged() {
        super.onContentChanged()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        logger.info("onCreate={}, savedInstanceState={}", this, savedInstanceState)
        super.onCreate(savedInstanceState)

        // Runs first so that findViewById calls in initViews see the inflated layout.
        initLayout()

        intent?.let {
            handleIntent(it)
        }

        initViews()

        initData(savedInstanceState)

        initListeners()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        logger.info("onDestroy={}", this)
    }

    @CallSuper
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        logger.info("onNewIntent={}, intent={}", this, intent)
    }

    @CallSuper
    override fun onPause() {
        logger.info("onPause={}", this)
        super.onPause()
    }

    @CallSuper
    override fun onRestart() {
        logger.info("onRestart={}", this)
        super.onRestart()
    }

    @CallSuper
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        logger.info("onRestoreInstanceState={},savedInstanceState={}", this, savedInstanceState)
    }

    @CallSuper
    override fun onResume() {
        logger.info("onResume={}", this)
        super.onResume()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        logger.info("onSaveInstanceState={},outState={}", this, outState)
    }

    @CallSuper
    override fun onStart() {
        logger.info("onStart={}", this)
        super.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        logger.info("onStop={}", this)
    }

    /**
     * 启动页面
     */
    fun launchActivity(c: Class<*>, extras: Bundle?) {
        val intent = Intent(this, c)
        // REORDER_TO_FRONT brings an existing instance of the target activity in this task to the
        // front instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (extras != null) {
            intent.putExtras(extras)
        }
        startActivity(intent)
    }
}
