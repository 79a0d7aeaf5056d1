/*
 * Shows a web page full-screen by hosting the web view fragment and feeding it the url, title and
 * colors from intent extras. Back presses step back through page history before the activity
 * closes.
 */
package com.bralevex.library.webview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

@Keep
class VenusWebViewActivity : AppCompatActivity() {

    private lateinit var venusWebViewFragment: VenusWebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.venus_web_view_activity)
        // After recreation, the fragment manager has already restored the fragment, so it is found
        // here instead of created.
        venusWebViewFragment = supportFragmentManager.findFragmentById(R.id.container) as? VenusWebViewFragment
                ?: VenusWebViewFragment.create()

        // The fragment is added only on a fresh start, so no second fragment gets stacked in the
        // container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, venusWebViewFragment)
                    .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the activity reapplies the colors and reloads
        // the url.
        initView(intent)
    }

    private fun initView(intent: Intent) {
        // init url
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val toolbarColor = intent.getIntExtra("toolbarColor", Color.BLACK)
        val titleColor = intent.getIntExtra("titleColor", Color.WHITE)
        val menuColor = intent.getIntExtra("menuColor", Color.WHITE)
        val navigationBarColor = intent.getIntExtra("navigationBarColor", Color.WHITE)
        setToolbarColor(toolbarColor, titleColor, menuColor, navigationBarColor)
        if (url != null) {
            loadUrl(url, title)
        } else {
            // Without a url there is nothing to show, so the activity closes.
            finish()
        }
    }

    override fun onBackPressed() {
        // The activity closes only when the page has no history left.
        if (venusWebViewFragment.goBack()) {
            return
        }
        super.onBackPressed()
    }

    private fun setToolbarColor(toolbarColor: Int, titleColor: Int, menuColor: Int, navigationBarColor: Int) {
        venusWebViewFragment.setToolbarColor(toolbarColor, titleColor, menuColor, navigationBarColor)
    }

    private fun loadUrl(url: String, title: String? = null) {
        venusWebViewFragment.loadUrl(url, title)
    }
}
