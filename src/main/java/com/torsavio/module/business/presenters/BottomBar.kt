/*
 * Holds the bottom bar's text and whether it shows a price.
 */
package com.torsavio.module.business.presenters

data class BottomBarData(
    val content: String,
    val showPrice: Boolean// 是否显示价格
)
