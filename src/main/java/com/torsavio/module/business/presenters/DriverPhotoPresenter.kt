/*
 * Requests the drivers' photos of a given type through the API and passes any non-null result to
 * the callback.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.LxApi
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.driver.DriverPhotoCallback

class DriverPhotoPresenter(private val api: LxApi) {

    fun loadDriversPhoto(activity: SkioActivity, imp: DriverPhotoCallback, type: String) {

        val request = this.api.getDriversPhoto(type)
        // Both error handlers are empty, so failures produce no callback at all.
        request.exec(activity, onSuccess = {
            it?.let { imp.onDriverPhoto(it) }
        }, onError = {

        }, onApiException = {})
    }

}
