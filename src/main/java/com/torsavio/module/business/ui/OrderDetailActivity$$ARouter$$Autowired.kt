package com.torsavio.module.business.ui

import com.alibaba.android.arouter.facade.template.ISyringe

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        (target as OrderDetailActivity).orderNo = target.intent.getStringExtra("ORDER_NO_EXTRA")
    }
}
