/*
 * Hosts a web view that shows either a remote page or an HTML fragment, under a toolbar styled
 * from fragment arguments. newInstance packs the url, data, messageNo, title and four colors into
 * arguments, and initWebView reads them back once onCreateView has inflated the layout. Without a
 * message number, loadContent loads the url or wraps data as HTML. With one, the presenter is
 * asked for the message, and showMessage renders an EventMessage through the same loadContent. The
 * chrome client tracks load progress, supplies the page's own title when none was given, and
 * toggles the close button from the back history that goBack also consults.
 */
package com.torsavio.module.business.webview

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.EventMessagePresenter
import com.torsavio.module.business.webview.bridge.BridgeHandler
import com.torsavio.module.rpc.response.driver.EventMessage
import com.bralevex.library.login.util2.StatusBarHelper
import com.bralevex.library.login.utils.formatMonthDayTime
import com.bralevex.library.login.utils.setClickListener
import com.bralevex.library.webview.scheme.SchemeManager
import com.bralevex.library.webview.view.VenusWebView

// The Java BaseWebFragment hides the parent\'s view cache from the synthetic-view plugin: no second cache here.
@ContainerOptions(CacheImplementation.NO_CACHE)
class HyperTextFragment: BaseWebFragment() {

    /**
     * Assigned in onCreateView; goBack checks isInitialized because it may be called before the
     * view exists.
     */
    lateinit var rootView: View
    /**
     * Set only from a non-null title in loadContent; while it stays null, the loaded page's own
     * title fills the toolbar when progress reaches 100.
     */
    private var pageTitle: String? = null

    private var presenter: EventMessagePresenter? = null
    companion object {
        /**
         * The keys written here must match those read in initWebView; a null url, data, messageNo
         * or title is stored as null.
         */
        fun newInstance(url: String?, data: String?, messageNo: String?, title: String?,
                        toolbarColor: Int, navigationBarColor: Int, titleColor: Int, menuColor: Int): HyperTextFragment {
            val fragment = HyperTextFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("data", data)
            bundle.putString("messageNo", messageNo)
            bundle.putString("title", title)
            bundle.putInt("toolbarColor", toolbarColor)
            bundle.putInt("navigationBarColor", navigationBarColor)
            bundle.putInt("titleColor", titleColor)
            bundle.putInt("menuColor", menuColor)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * initWebView runs before the view is returned, so everything it touches goes through rootView
     * rather than requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.webview_hyper_text_fragment, container, false)
        initWebView()
        return rootView
    }

    /**
     * The viewport meta fixes the width to the device and disables zoom; the style caps images at
     * the container width and removes default margins.
     */
    private fun wrapHtml(html: String) =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}*{margin:0px;}</style></head><body>$html&nbsp;</body></html>"

    /**
     * Uses requireView, so it must run after onCreateView. A null sendTime leaves the date text
     * null. The body is passed with no url, so it is rendered as wrapped HTML, or the activity
     * finishes if the body is null.
     */
    fun showMessage(eventMessage: EventMessage) {
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv_message_title).text = eventMessage.title
        requireView().findViewById<TextView>(R.id.tv_date).text = eventMessage.sendTime?.let { formatMonthDayTime(it) }
        loadContent(null, eventMessage.context, "消息详情")
    }

    /**
     * INVISIBLE rather than GONE keeps the close icon's space, so the toolbar layout does not
     * shift as history changes.
     */
    private fun updateCloseVisibility(canGoBack: Boolean) {
        if (canGoBack) {
            rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        } else {
            rootView.findViewById<ImageView>(R.id.iv_close).visibility = View.INVISIBLE
        }
    }

    // The toolbar is hidden only when the url carries ldh=0
    private fun shouldShowToolbar(url: String) = try {
        // Example: a url ending in ?ldh=0 gives false, while a url with no ldh parameter gives
        // null != "0", which is true.
        Uri.parse(url).getQueryParameter("ldh") != "0"
    } catch (e: Exception) {
        // Any parse failure falls back to showing the toolbar.
        true
    }

    private fun initWebView() {
        presenter = EventMessagePresenter(api)
        rootView.findViewById<ImageView>(R.id.iv_back).setClickListener {
            activity?.onBackPressed()
        }
        rootView.findViewById<ImageView>(R.id.iv_close).setClickListener {
            activity?.finish()
        }
        rootView.findViewById<VenusWebView>(R.id.webview).setWebChromeClient(object: WebChromeClient(){
            override fun getDefaultVideoPoster(): Bitmap {
                var result = super.getDefaultVideoPoster()
                // When the platform returns no poster, a blank 48 by 48 bitmap is returned so the
                // non-null Bitmap return type holds.
                if (result == null) {
                    result = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
                }
                return result;
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Below 100 the bar shows the current progress. At 100 it hides, the page title is
                // used only when no title was supplied, and the close button follows canGoBack.
                if (newProgress < 100) {
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).progress = newProgress
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<ProgressBar>(R.id.webview_progressbar).visibility = View.GONE
                    if (pageTitle == null) {
                        view?.title?.let {
                            rootView.findViewById<TextView>(R.id.tv_title).text = it
                        }
                    }
                    updateCloseVisibility(rootView.findViewById<VenusWebView>(R.id.webview).canGoBack())
                }
            }
        })

        SchemeManager.setHost("driver.app.carhailing.example")
        SchemeManager.setScheme("lingxi")
        // activity!! throws if the fragment is not attached; the bridge is bound to this web view
        // under the name skioBridge.
        val bridgeHandler = BridgeHandler(activity!!, rootView.findViewById<VenusWebView>(R.id.webview), "skioBridge")
        rootView.findViewById<VenusWebView>(R.id.webview).addBridgeHandler(bridgeHandler)
        arguments?.let {
            val url = it.getString("url")
            val data = it.getString("data")
            val messageNo = it.getString("messageNo")
            val title = it.getString("title")
            // Defaults apply when a key is absent: a black toolbar, with a white navigation bar,
            // title and icons.
            val toolbarBackgroundColor = it.getInt("toolbarColor", Color.BLACK)
            val navigationBarColor = it.getInt("navigationBarColor", Color.WHITE)
            val titleColor = it.getInt("titleColor", Color.WHITE)
            val menuColor = it.getInt("menuColor", Color.WHITE)
            setToolbarColor(toolbarBackgroundColor, navigationBarColor, titleColor, menuColor)
            // A message number takes precedence over url and data, so content then comes from the
            // presenter instead.
            if (messageNo.isNullOrEmpty()) {
                loadContent(url, data, title)
            } else {
                presenter?.showEventMessageDetail(this, messageNo)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun setToolbarColor(toolbarBackgroundColor: Int, navigationBarColor: Int, titleColor: Int, menuColor: Int) {
        rootView.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarBackgroundColor)
        rootView.findViewById<TextView>(R.id.tv_title).setTextColor(titleColor)
        rootView.findViewById<ImageView>(R.id.iv_close).setColorFilter(menuColor)
        rootView.findViewById<ImageView>(R.id.iv_back).setColorFilter(menuColor)
        // The status bar takes the toolbar background color, so the two read as one band.
        StatusBarHelper.setBarColorsTranslucent(activity!!, toolbarBackgroundColor, navigationBarColor)
    }

    private fun loadContent(url: String?, context: String?, title: String?) {
        // Loading an empty page and then clearing history and cache keeps earlier content out of
        // reach of back navigation, so canGoBack reflects only the new content.
        rootView.findViewById<VenusWebView>(R.id.webview).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        rootView.findViewById<VenusWebView>(R.id.webview).clearHistory()
        rootView.findViewById<VenusWebView>(R.id.webview).clearCache(true)
        // A null title leaves both the shown title and pageTitle as they were.
        if (title != null) {
            pageTitle = title
            rootView.findViewById<TextView>(R.id.tv_title).text = title
        }
        // url wins over context; with neither one, the hosting activity is closed.
        if (url != null) {
            rootView.findViewById<Toolbar>(R.id.toolbar).visibility = if (shouldShowToolbar(url)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            rootView.findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        } else if (context != null) {
            rootView.findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            rootView.findViewById<VenusWebView>(R.id.webview).loadDataWithBaseURL(null,
                wrapHtml(context), "text/html", "UTF-8", null)
        } else {
            activity?.finish()
        }
    }

    override fun goBack(): Boolean {
        // Returns true when web history consumed the back press. Otherwise it returns false so the
        // caller handles it, including before the view exists.
        return if (::rootView.isInitialized && rootView.findViewById<VenusWebView>(R.id.webview).canGoBack()) {
            rootView.findViewById<VenusWebView>(R.id.webview).goBack()
            true
        } else false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
