/*
 * Copies the "mobile" string extra from the launching intent into InputMobileActivity's mobile
 * field when ARouter injection runs; a target of any other type makes the cast throw.
 */
package com.torsavio.module.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter as Router

class `InputMobileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        (target as InputMobileActivity).mobile = target.getIntent().getStringExtra("mobile")
    }
}
