/*
 * Shows a page in a VenusWebView under a toolbar with back and close buttons, configured entirely
 * from the fragment arguments that newInstance packs. onCreateView inflates rootView and calls
 * initWebView. initWebView wires the buttons, a chrome client for progress and title, and the
 * "skioBridge" bridge handler, then applies the colors and calls loadContent. The host activity
 * calls goBack on back presses, so web history is walked before the screen closes.
 */
package com.torsavio.module.business.webview

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsavio.module.business.R
import com.torsavio.module.business.webview.bridge.BridgeHandler
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.webview.scheme.SchemeManager
import com.bralevex.library.webview.view.VenusWebView

// The Java BaseWebFragment hides the parent\'s view cache from the synthetic-view plugin: no second cache here.
@ContainerOptions(CacheImplementation.NO_CACHE)
class WebViewFragment : BaseWebFragment() {
    /**
     * Holds an explicitly given title; while it is null, the page's own title is shown once
     * loading reaches 100.
     */
    private var title: String? = null
    /**
     * Set in onCreateView; every view lookup in this class goes through it.
     */
    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.webview_fragment, container, false)
        initWebView()
        return rootView
    }

    private fun setCloseButtonVisible(visible: Boolean) {
        // INVISIBLE keeps the button's layout space while it is hidden.
        if (visible) rootView.findViewById<ImageView>(R.id.iv_close).visibility =
            View.VISIBLE else rootView.findViewById<ImageView>(R.id.iv_close).visibility =
            View.INVISIBLE
    }

    private fun loadContent(url: String?, data: String?, title: String?) {
        // Loading an empty page and clearing history and cache first drops the previous content,
        // so back cannot return to it.
        rootView.findViewById<VenusWebView>(R.id.webview)
            .loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        rootView.findViewById<VenusWebView>(R.id.webview).clearHistory()
        rootView.findViewById<VenusWebView>(R.id.webview).clearCache(true)
        if (title != null) {
            this.title = title
            rootView.findViewById<TextView>(R.id.tv_title).text = title
        }
        // A url wins over data. When both are null, the web view stays on the empty page, and
        // toolbar visibility is only recalculated for a url.
        if (url != null) {
            rootView.findViewById<Toolbar>(R.id.toolbar).visibility =
                if (shouldShowToolbar(url)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            rootView.findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        } else if (data != null) {
            rootView.findViewById<VenusWebView>(R.id.webview)
                .loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        }
    }

    // The toolbar is hidden only when the url carries ldh=0.
    private fun shouldShowToolbar(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val ldh = uri.getQueryParameter("ldh")
            return ldh != "0"
        } catch (e: Exception) {
            true
        }
    }

    private fun initWebView() {
        // Back goes through the activity's onBackPressed, which asks goBack first, so it steps
        // through web history before closing; close finishes the activity at once.
        rootView.findViewById<ImageView>(R.id.iv_back).setClickListener { getActivity()?.onBackPressed() }
        rootView.findViewById<ImageView>(R.id.iv_close).setClickListener { getActivity()?.finish() }
        rootView.findViewById<VenusWebView>(R.id.webview).webChromeClient =
            object : WebChromeClient() {
                override fun getDefaultVideoPoster(): Bitmap? {
                    val poster = super.getDefaultVideoPoster()
                    // When the platform supplies no poster, a blank 48x48 bitmap is returned
                    // instead of null.
                    if (poster == null) {
                        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
                    }
                    return poster
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Below 100 the bar shows the progress, e.g. 40. At 100 it hides, the page
                    // title fills in when none was given, and close appears only once there is
                    // history to go back through.
                    if (newProgress < 100) {
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).progress =
                            newProgress
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility =
                            View.VISIBLE
                    } else {
                        rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility =
                            View.GONE
                        if (title == null && view != null) {
                            val webTitle = view.title
                            if (webTitle != null) {
                                rootView.findViewById<TextView>(R.id.tv_title).text = webTitle
                            }
                        }
                        setCloseButtonVisible(rootView.findViewById<VenusWebView>(R.id.webview)
                            .canGoBack())
                    }
                }
            }
        // Host and scheme are set on the shared SchemeManager before the bridge handler is created
        // and added.
        SchemeManager.setHost("driver.app.example")
        SchemeManager.setScheme("driverapp")
        // The !! throws if the fragment has no activity at this point.
        val bridgeHandler = BridgeHandler(
            getActivity()!!,
            rootView.findViewById<VenusWebView>(R.id.webview), "skioBridge"
        )
        rootView.findViewById<VenusWebView>(R.id.webview).addBridgeHandler(bridgeHandler)
        val args = arguments
        // Without arguments, neither colors nor content are applied, so the layout's own defaults
        // remain.
        if (args != null) {
            val url = args.getString("url")
            val data = args.getString("data")
            val title = args.getString("title")
            // These defaults apply only when a key is absent; newInstance always writes all four
            // colors.
            val toolbarColor = args.getInt("toolbarColor", 0xff000000.toInt())
            val navigationBarColor = args.getInt("navigationBarColor", 0xffffffff.toInt())
            val titleColor = args.getInt("titleColor", -0x1)
            val menuColor = args.getInt("menuColor", -0x1)
            setToolbarColor(toolbarColor, navigationBarColor, titleColor, menuColor)
            loadContent(url, data, title)
        }
    }

    @SuppressLint("NewApi")
    private fun setToolbarColor(
        toolbarColor: Int,
        navigationBarColor: Int,
        titleColor: Int,
        menuColor: Int
    ) {
        rootView.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarColor)
        rootView.findViewById<TextView>(R.id.tv_title).setTextColor(titleColor)
        rootView.findViewById<ImageView>(R.id.iv_close).setColorFilter(menuColor)
        rootView.findViewById<ImageView>(R.id.iv_back).setColorFilter(menuColor)
        // The toolbar color is passed to StatusBarHelper for the status bar, and the navigation
        // bar color for the navigation bar.
        StatusBarHelper.setStatusBarAdaptive(getActivity()!!, toolbarColor)
        StatusBarHelper.setNavigationBarAdaptive(getActivity()!!, navigationBarColor)
    }

    // Back may be pressed before the view exists; then the web view has nothing to go back to.
    override fun goBack(): Boolean {
        return if (::rootView.isInitialized &&
            rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()
        ) {
            rootView.findViewById<VenusWebView>(R.id.webview).goBack()
            true
        } else {
            false
        }
    }

    companion object Factory {
        /**
         * Keeps every value in the arguments Bundle so it is restored with the fragment after
         * recreation; a null url, data or title is stored as null.
         */
        fun newInstance(
            url: String?,
            data: String?,
            title: String?,
            toolbarColor: Int,
            navigationBarColor: Int,
            titleColor: Int,
            menuColor: Int
        ): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putString("data", data)
                putString("title", title)
                putInt("toolbarColor", toolbarColor)
                putInt("navigationBarColor", navigationBarColor)
                putInt("titleColor", titleColor)
                putInt("menuColor", menuColor)
            }
            return fragment
        }
    }
}
