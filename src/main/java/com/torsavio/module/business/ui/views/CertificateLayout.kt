/*
 * Builds a view for one DriversPhoto.Photo: it inflates the certificate layout, shows the photo's
 * name and fills a two-column RecyclerView grid with the photo's URLs through
 * CertificatePhotoAdapter. The init block must call setupRecyclerView before setNewData, because
 * mAdapter is lateinit.
 */
package com.torsavio.module.business.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.adapter.CertificatePhotoAdapter
import com.torsavio.module.rpc.response.driver.DriversPhoto
import com.bralevex.library.login.decoration.AlternateOffsetDecoration
import kotlinx.android.synthetic.main.layout_certificate_photo.view.*

class CertificateLayout(
    mContext: Context,
    photo: DriversPhoto.Photo,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attrs, defStyleAttr) {


    private lateinit var mAdapter: CertificatePhotoAdapter

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_certificate_photo, this)
        tv_photo_variety_name?.text = photo.name
        // This must run before the photoUrls step, because reading mAdapter before it is assigned
        // throws.
        setupRecyclerView()
        // When photoUrls is null, the adapter gets no data and the grid stays empty.
        photo.photoUrls?.let {
            mAdapter.setNewData(it)
        }

    }

    private fun setupRecyclerView() {
        mAdapter = CertificatePhotoAdapter()
        // With two columns, five URLs fill three rows, and the last row has one cell.
        recyclerView?.layoutManager = GridLayoutManager(context, 2)

        recyclerView?.addItemDecoration(AlternateOffsetDecoration())

        recyclerView?.adapter = mAdapter
    }

    fun setItemClickListener(listener: (CertificatePhotoAdapter, View, Int) -> Unit): CertificateLayout {
        return this
    }
}
