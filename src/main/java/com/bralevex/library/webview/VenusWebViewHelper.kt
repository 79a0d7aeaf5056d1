/*
 * Starts the web view activity and packs the url, the optional title and the colors into the extra
 * keys the activity reads.
 */
package com.bralevex.library.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.annotation.Keep

@Keep
object VenusWebViewHelper {
    fun start(activity: Activity, url: String, title: String? = null, toolbarColor: Int? = Color.BLACK, navigationBarColor: Int? = Color.WHITE, titleColor: Int? = Color.WHITE, menuColor: Int? = Color.WHITE) {
        val intent = Intent(activity, VenusWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        // Nullable colors go in as boxed extras, and a null one is read back as the activity's
        // default.
        intent.putExtra("toolbarColor", toolbarColor)
        intent.putExtra("navigationBarColor", navigationBarColor)
        intent.putExtra("titleColor", titleColor)
        intent.putExtra("menuColor", menuColor)
        activity.startActivity(intent)
    }
}
