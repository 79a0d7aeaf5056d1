/*
 * Keeps a nullable reference to the attached view; attachView replaces it, and detachView clears
 * it so that isViewAttached turns false.
 */
package com.bralevex.library.login.presenter3

open class BasePresenter<T> : IPresenter<T> where   T: IView {

    var view: T? = null
        private set

    override fun attachView(view: T) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    val isViewAttached: Boolean
        get() = null != view
}
