package com.velmero.walker.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velmero.walker.Constants;
import com.velmero.walker.data.ShareData;

/**
 * Legacy WeChat calls. The answers come back through WXEntryActivity as WeiXin events: type 1
 * with the auth code after login(), type 2 with the error code after share().
 */
public class WXWrapper {
    /**
     * Lets WXEntryActivity tell this login from the current one (WXManager's "walker_login").
     */
    public static final String LOGIN_STATE = "walker_legacy_login";

    private final IWXAPI api;

    public WXWrapper(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, Constants.INSTANCE.getWxAppId(), true);
        api.registerApp(Constants.INSTANCE.getWxAppId());
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = LOGIN_STATE;
        api.sendReq(req);
    }

    /**
     * Shares the server's invite page as a web page, to the WeChat timeline or to a chat.
     */
    public void share(boolean toTimeline, ShareData shareData) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareData.getTitle();
        message.description = shareData.getDesc();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
