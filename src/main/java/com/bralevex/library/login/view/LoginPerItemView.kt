/*
 * A row view that inflates login_permission_item into itself and fills the icon, name and
 * description through setItem.
 */
package com.bralevex.library.login.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralevex.library.login.R

class LoginPerItemView @JvmOverloads constructor(
        mContext: Context,
        set: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(mContext, set, defStyleAttr) {

    init {
        // The layout's views become children of this view, so setItem can find them by ID.
        inflate(mContext, R.layout.login_permission_item, this)
    }
    
    /**
     * Returns this so a row can be filled and added in one expression.
     */
    fun setItem(iconRes:Int, name:String, desc:String) :LoginPerItemView {
        findViewById<ImageView>(R.id.loginPerItemIcon).setImageResource(iconRes)
        findViewById<TextView>(R.id.loginPerItemName).text = name
        findViewById<TextView>(R.id.loginPerItemDesc).text = desc
        return this
    }

}
