package com.torsavio.module.business.ui.adapter

import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.driver.DriversPhoto
import com.bralevex.library.login.image.GlideImageLoader
import com.bralevex.library.login.adapter2.f

class CertificatePhotoAdapter: BaseLoadMoreAdapter<DriversPhoto.PhotoUrls, f>(
    R.layout.item_certificate_photo) {
    /**
     * The photo is loaded on every bind, so a recycled row always shows the current item's url.
     */
    override fun a(helper: f, data: DriversPhoto.PhotoUrls) {
        helper.itemView.run {
            GlideImageLoader.loadImage(findViewById(R.id.iv_photo),data.url)
            findViewById<TextView>(R.id.tv_photo_name)?.text = data.name
        }
    }

}
