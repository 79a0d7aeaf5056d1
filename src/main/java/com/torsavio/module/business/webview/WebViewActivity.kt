/*
 * Hosts one web fragment in a screen that opens by router path or through the Launcher helpers.
 * The helpers pack the url or message number, the title and a light or dark color set into intent
 * extras. onCreate reads those extras back and builds a WebViewFragment for plain pages, or a
 * HyperTextFragment when a message number is present. It keeps that fragment in webViewFragment,
 * and back presses and activity results are handed to it, so both rely on onCreate having run
 * first.
 */
package com.torsavio.module.business.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.business.R
import com.alibaba.android.arouter.launcher.ARouter as Router

@Route(path = "/app/webview")
class WebViewActivity : AppCompatActivity() {
    /**
     * Filled by the router injection at the top of onCreate from the "r_url" extra; when it stays
     * null, onCreate falls back to the "url" extra.
     */
    @JvmField
    @Autowired(name = "r_url")
    var url: String? = null

    /**
     * Assigned in onCreate; onBackPressed and onActivityResult dereference it, so calling them
     * earlier throws.
     */
    private lateinit var webViewFragment: BaseWebFragment

    companion object Launcher {
        fun startWithTitle(
            activity: Activity,
            url: String,
            title: String?,
            darkMode: Boolean,
            requestCode: Int?
        ) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            // Dark mode gives a black toolbar and navigation bar with white title and icons; the
            // other branch swaps the two colors.
            if (darkMode) {
                intent.putExtra("toolbarColor", 0xff000000.toInt())
                intent.putExtra("navigationBarColor", 0xff000000.toInt())
                intent.putExtra("titleColor", 0xffffffff.toInt())
                intent.putExtra("menuColor", 0xffffffff.toInt())
            } else {
                intent.putExtra("toolbarColor", 0xffffffff.toInt())
                intent.putExtra("navigationBarColor", 0xffffffff.toInt())
                intent.putExtra("titleColor", 0xff000000.toInt())
                intent.putExtra("menuColor", 0xff000000.toInt())
            }
            // Only a non-null requestCode starts for a result, so the caller's onActivityResult
            // gets the outcome.
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

        fun startWithOptions(
            activity: Activity,
            url: String,
            darkMode: Boolean = false,
            requestCode: Int? = null
        ) {
            startWithTitle(activity, url, null, darkMode, requestCode)
        }

        fun start(activity: Activity, url: String) {
            startWithOptions(activity, url, false)
        }

        fun startMessage(
            activity: Activity,
            messageNo: String,
            title: String? = null,
            darkMode: Boolean = false,
            requestCode: Int? = null
        ) {
            val intent = Intent(activity, WebViewActivity::class.java)
            // No url extra is put here, so the page address comes only from "r_url" if present;
            // the message number alone selects HyperTextFragment in onCreate.
            intent.putExtra("messageNo", messageNo)
            intent.putExtra("title", title)
            if (darkMode) {
                intent.putExtra("toolbarColor", 0xff000000.toInt())
                intent.putExtra("navigationBarColor", 0xff000000.toInt())
                intent.putExtra("titleColor", 0xffffffff.toInt())
                intent.putExtra("menuColor", 0xffffffff.toInt())
            } else {
                intent.putExtra("toolbarColor", 0xffffffff.toInt())
                intent.putExtra("navigationBarColor", 0xffffffff.toInt())
                intent.putExtra("titleColor", 0xff000000.toInt())
                intent.putExtra("menuColor", 0xff000000.toInt())
            }
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // goBack returns true when the page stepped back in its own history; only otherwise does
        // the activity handle back and close.
        if (webViewFragment.goBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the url field is set before anything else reads
        // it.
        Router.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val url: String? = url ?: intent.getStringExtra("url")
        // None of the launchers above put "data", so it is null unless another caller supplies it.
        val data = intent.getStringExtra("data")
        val messageNo = intent.getStringExtra("messageNo")
        val title = intent.getStringExtra("title")
        // Defaults match the light scheme and are used when the screen is opened by router path
        // without color extras.
        val toolbarColor = intent.getIntExtra("toolbarColor", 0xffffffff.toInt())
        val navigationBarColor = intent.getIntExtra("navigationBarColor", 0xffffffff.toInt())
        val titleColor = intent.getIntExtra("titleColor", 0xff000000.toInt())
        val menuColor = intent.getIntExtra("menuColor", 0xff000000.toInt())
        // After recreation the container already holds the restored fragment, which is reused; a
        // new one is built only when none is found, chosen by whether messageNo is set.
        webViewFragment = supportFragmentManager.findFragmentById(R.id.container) as? BaseWebFragment ?: if (messageNo == null) {
            WebViewFragment.newInstance(
                url,
                data,
                title,
                toolbarColor,
                navigationBarColor,
                titleColor,
                menuColor
            )
        } else {
            HyperTextFragment.newInstance(
                url,
                data,
                messageNo,
                title,
                toolbarColor,
                navigationBarColor,
                titleColor,
                menuColor
            )
        }
        // The fragment is added only on first creation; replacing it again on restore would swap
        // out the restored fragment and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().let {
                it.replace(R.id.container, webViewFragment)
                it.commit()
            }
        }
    }
}
