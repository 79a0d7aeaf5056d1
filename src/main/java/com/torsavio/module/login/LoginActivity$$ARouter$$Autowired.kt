/*
 * Sets LoginActivity's mMobile from the "mobile" extra only when that extra exists. isUpdateMobile
 * is read from "IS_UPDATE_MOBILE" with its current value as the default, so a null field makes the
 * !! throw.
 */
package com.torsavio.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter as Router

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        (target as LoginActivity).getIntent().getStringExtra("mobile")?.let { target.mMobile = it }
        target.isUpdateMobile = target.getIntent().getBooleanExtra("IS_UPDATE_MOBILE", target.isUpdateMobile!!)
    }
}
