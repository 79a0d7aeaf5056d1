/*
 * Shows a web view under a toolbar with back and close buttons, a title and a load progress bar.
 * The layout is inflated once into rootView, and every other method finds its widgets there by id,
 * so they work only after onCreateView. The host sets the colors and a url. The chrome client then
 * updates the progress, the title and the close button as the page loads. goBack lets the host use
 * back presses on page history first.
 */
package com.bralevex.library.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.view.VenusWebView

@Keep
class VenusWebViewFragment : Fragment() {

    /**
     * Set only when a caller passes a title; while it is non-null, the page's own title never
     * replaces the toolbar text.
     */
    private var title: String? = null
    /**
     * Assigned in onCreateView; calling any method that reads it before then throws, because the
     * lateinit is still uninitialized.
     */
    lateinit var rootView: View

    companion object {
        fun create(): VenusWebViewFragment {
            return VenusWebViewFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.venus_web_view_fragment, container, false)
        initWebView()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    @SuppressLint("NewApi")
    fun setToolbarColor(toolbarColor: Int, titleColor: Int, menuColor: Int, navigationBarColor: Int) {
        // 设置toolbar背景色
        rootView.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarColor)
        // 设置标题颜色
        rootView.findViewById<TextView>(R.id.tv_title).setTextColor(titleColor)
        // 设置关闭/回退按钮颜色
        rootView.findViewById<ImageView>(R.id.iv_close).setColorFilter(menuColor)
        rootView.findViewById<ImageView>(R.id.iv_back).setColorFilter(menuColor)
        // activity!! throws if the fragment is not attached.
        StatusBarHelper.setBarColors(activity!!, toolbarColor, navigationBarColor)
    }


    fun webView(): VenusWebView {
        return rootView.findViewById(R.id.webview)
    }

    private fun initWebView() {
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes through the activity's back handling, which steps back in web history
                // before closing.
                activity?.onBackPressed()
            }
        })
        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes the page even when it still has history.
                activity?.finish()
            }
        })
        rootView.findViewById<VenusWebView>(R.id.webview).also {
            it.webChromeClient = object : WebChromeClient() {
                override fun getDefaultVideoPoster(): Bitmap? {
                    val defaultVideoPoster = super.getDefaultVideoPoster()
                    // Falls back to a blank 48x48 bitmap when the platform supplies no poster.
                    return defaultVideoPoster ?: Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Progress 60 shows the bar at 60; reaching 100 hides the bar and runs the
                    // end-of-load updates.
                    if (newProgress < 100) {
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).progress = newProgress
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.VISIBLE
                    } else {
                        // 加载页面完毕，隐藏 ProgressBar
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.GONE
                        // The page's title fills the toolbar only when the caller gave no title.
                        if (title == null) {
                            val tempTitle = view?.title
                            if(tempTitle != null) {
                                rootView.findViewById<TextView>(R.id.tv_title).text = tempTitle
                            }
                        }
                        // The close button shows only when there is history, giving a one-tap exit
                        // alongside step-by-step back.
                        if (rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()) {
                            rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                        } else {
                            rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    fun addBridgeHandler(venusJsBridgeHandler: VenusJsBridgeHandler) {
        rootView.findViewById<VenusWebView>(R.id.webview).addBridgeHandler(venusJsBridgeHandler)
    }

    fun loadUrl(url: String, title: String? = null) {
        rootView.findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        // A null title keeps any earlier title, and if none was set, the page title fills in once
        // loading ends.
        if (title != null) {
            this.title = title
            rootView.findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Returns true when it used the back press to step back in history, and false when there is no
     * history.
     */
    fun goBack(): Boolean {
        if (rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()) {
            rootView.findViewById<VenusWebView>(R.id.webview).goBack()
            return true
        }
        return false
    }


}
