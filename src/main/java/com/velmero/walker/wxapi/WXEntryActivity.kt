package com.velmero.walker.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prinotec.cnframework.mmkv.HBMMKV
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velmero.walker.Constants
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.data.GlobalData
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * WeChat returns here. A successful login of this app (state "walker_login") is exchanged with the
 * server for a login token; the other successful logins and every share result go out on EventBus
 * as a WeiXin event for the older pages.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, Constants.INSTANCE.wxAppId, true)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.state == WXManager.LOGIN_STATE) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) login(resp.code)
        } else if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WeiXin(1, resp.errCode, resp.code))
        } else if (resp is SendMessageToWX.Resp) {
            EventBus.getDefault().post(WeiXin(2, resp.errCode, ""))
        }
        finish()
    }

    /**
     * The token is kept in GlobalData for the requests and under "login_token" for the next start;
     * LoginEvent then refreshes the pages.
     */
    private fun login(code: String) {
        RequestManager.instance.weixinLogin(code, object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code != 0) {
                    ToastUtils.showToast(resultData.msg)
                    return
                }
                val token = (resultData.data as JSONObject).optString("token")
                GlobalData.loginToken = token
                HBMMKV.putString(Constants.MMKV_LOGIN_TOKEN, token)
                EventBus.getDefault().post(LoginEvent())
            }

            override fun onResponseFailed() {
                ToastUtils.showToast("登录失败，请稍后再试")
            }
        })
    }
}
