/*
 * Spaces grid items 13dp on the left and 14dp below. Layout positions 0, 3, 6 and so on are
 * treated as the first of three columns and get no left offset.
 */
package com.bralevex.library.login.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils

class GridOffsetDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = SizeUtils.dp2px(13f)
        outRect.bottom = SizeUtils.dp2px(14f)
        val position = parent.getChildLayoutPosition(view)
        if (position % 3 == 0) {
            // 首列
            outRect.left = 0
        }
    }
}
