/*
 * Shows certificate photos. Each row loads the item's url into iv_photo through GlideImageLoader
 * and sets the item's name as the caption.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.driver.DriversPhoto
import com.bralevex.library.login.image.GlideImageLoader
import com.bralevex.library.login.adapter2.BaseViewHolder

class CertificatePhotoAdapter: BaseLoadMoreAdapter<DriversPhoto.PhotoUrls, BaseViewHolder>(
    R.layout.item_certificate_photo) {
    override fun convert(helper: BaseViewHolder, data: DriversPhoto.PhotoUrls) {
        helper.itemView.run {
            GlideImageLoader.loadImage(findViewById(R.id.iv_photo),data.url)
            // A null name clears the caption.
            findViewById<TextView>(R.id.tv_photo_name)?.text = data.name
        }
    }

}
