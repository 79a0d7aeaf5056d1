/*
 * Fills WebViewActivity.url from the intent's "r_url" extra when the router injects the activity;
 * a missing extra leaves url null, and the activity then falls back to its "url" extra.
 */
package com.torsavio.module.business.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter as Router

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val targetActivity = target as WebViewActivity
        targetActivity.url = targetActivity.intent.getStringExtra("r_url")
    }
}
