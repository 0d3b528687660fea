package com.velmero.walker.wxapi

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velmero.walker.Constants
import com.velmero.walker.utils.ToastUtils

object WXManager {
    /**
     * State of the login request; WXEntryActivity takes a response with this state as the login
     * of this app.
     */
    const val LOGIN_STATE = "walker_login"

    /**
     * Asks WeChat for an auth code. The answer arrives in WXEntryActivity.
     */
    fun tryToLogin(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, Constants.INSTANCE.wxAppId, true)
        api.registerApp(Constants.INSTANCE.wxAppId)
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("您还未安装微信客户端")
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = LOGIN_STATE
        api.sendReq(req)
    }
}
