/*
 * Contract for a presenter that receives its view and later lets it go.
 */
package com.bralevex.library.login.presenter3

/**
 * MVP中的Presenter，绑定/解绑View
 */
interface IPresenter<T> {

    fun attachView(view: T)

    fun detachView()
}
