package com.torsavio.module.business.wxapi

import android.app.Activity
import android.os.Bundle
import com.bralevex.library.share.wechat.ShareCancelResult
import com.bralevex.library.share.wechat.ShareFailResult
import com.bralevex.library.share.wechat.ShareSuccessResult
import com.bralevex.library.share.wechat.WechatShare
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Where WeChat hands back the result of a share: the OpenSDK's entry `<package>.wxapi.WXEntryActivity`.
 * The result goes to the listener of the last share, and the screen closes at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatShare.getInstance().getApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        WechatShare.getInstance().dispatchResult(when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> ShareSuccessResult()
            BaseResp.ErrCode.ERR_USER_CANCEL -> ShareCancelResult()
            else -> ShareFailResult(resp.errCode, resp.errStr ?: "")
        })
    }
}
