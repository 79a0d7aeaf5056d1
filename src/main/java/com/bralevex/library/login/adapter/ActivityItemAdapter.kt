/*
 * Binds activity beans into list rows, each of which is an ActivityItemView built in code from the
 * context rather than inflated from a layout. Before binding, every bean is stamped with the
 * adapter's inCard flag, so all rows of one adapter share the same card mode.
 */
package com.bralevex.library.login.adapter

import android.content.Context
import android.view.ViewGroup
import com.bralevex.library.activity.view.item.ActivityItemView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.adapter2.BaseViewHolder

class ActivityItemAdapter(private val context:Context, private val inCard:Boolean, activityList:MutableList<ActivityItemBean>?): BaseItemAdapter<ActivityItemBean,BaseViewHolder>(activityList) {
    override fun convert(helper: BaseViewHolder, item: ActivityItemBean) {
        val activityItemView = helper.itemView as ActivityItemView
        // The bean is changed in place, so the flag stays set on the list's object after binding.
        item.inCard = inCard
        activityItemView.bind(item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(ActivityItemView(context))
    }
}
