/*
 * View side of the presenter pair, whose loading hooks do nothing by default.
 */
package com.bralevex.library.login.presenter3

/**
 * MVP中的View，加载提示默认不做处理
 */
interface IView {

    fun showLoading() {}

    fun hideLoading() {}
}
