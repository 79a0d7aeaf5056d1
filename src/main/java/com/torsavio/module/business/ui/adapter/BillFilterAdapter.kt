/*
 * Lists bill filter types and marks rows as selected from a map of positions to typeIds.
 * toggleSelection adds or removes the entry for a position, and clear empties the map. Convert
 * highlights a row only when the stored id equals that row's typeId. Every change redraws the
 * whole list.
 */
package com.torsavio.module.business.ui.adapter

import android.util.SparseArray
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.basecommon.entity.BillConfig
import com.torsavio.module.business.R
import com.bralevex.library.login.adapter2.BaseViewHolder

/**
 * 訂單明細的篩選列表適配器
 */
class BillFilterAdapter :
    BaseLoadMoreAdapter<BillConfig.ConfigType, BaseViewHolder>(R.layout.item_bill_filter) {

    /**
     * Keys are adapter positions and values are typeIds. It starts null, so until a caller assigns
     * a map, toggles and clear change nothing and no row is highlighted.
     */
    var selectedIds : SparseArray<Int>?= null

    fun clear() {
        selectedIds?.clear()
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, data: BillConfig.ConfigType) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_content)?.text = data.typeName
            // Matching on typeId, not only on whether the key exists, means an entry left from
            // before the list changed does not highlight a row with a different type.
            if(data.typeId == selectedIds?.get(helper.adapterPosition)) {
                findViewById<LinearLayout>(R.id.ll_check).isSelected = true
                findViewById<TextView>(R.id.tv_content).isSelected = true
            } else {
                findViewById<LinearLayout>(R.id.ll_check).isSelected = false
                findViewById<TextView>(R.id.tv_content).isSelected = false

            }
        }
    }

    fun toggleSelection(position: Int, data: BillConfig.ConfigType) {
        if(selectedIds?.get(position) != null) {
            selectedIds?.remove(position)
        } else {
            selectedIds?.put(position, data.typeId)
        }
        notifyDataSetChanged()
    }
}
