/*
 * Base for order states that also build bottom-bar text from a Context.
 */
package com.torsavio.module.business.presenters

import android.content.Context

abstract class BaseOrderStatus(val mCtx: Context) : OrderActionFactory {
    abstract fun createStatusText(): BottomBarData
}
