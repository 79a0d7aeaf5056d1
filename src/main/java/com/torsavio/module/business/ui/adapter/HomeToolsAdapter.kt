/*
 * Binds home page tool entries. Each entry shows a title and an icon that is loaded cropped
 * through GlideImageLoader.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.driver.QueryToolsResponse
import com.bralevex.library.login.image.GlideImageLoader
import com.bralevex.library.login.adapter2.BaseViewHolder

class HomeToolsAdapter : BaseLoadMoreAdapter<QueryToolsResponse, BaseViewHolder>(R.layout.item_homepage_tools) {
    override fun convert(helper: BaseViewHolder, data: QueryToolsResponse) {
        helper.itemView.run {
            // A null title clears the text, so a recycled row keeps no earlier title.
            findViewById<TextView>(R.id.tv_title)?.text = data.title ?: ""
            // The icon is requested again on every bind, so the image follows the item bound now.
            GlideImageLoader.loadCropped(
                findViewById(R.id.iv_icon),data.icon,null)

        }
    }
}
