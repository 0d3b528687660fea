/*
 * Lets the user share an invitation through WeChat. Tapping the invite row asks
 * GetWeixinShareUrlService for share data, sending the token read from the "bubaobao" preferences
 * in onCreate. A response whose code is "0" has its data handed to WXWrapper to start the share,
 * while any other code or a failed request shows a toast. The share's outcome comes back later as
 * a WeiXin event over EventBus. The activity listens for it between onCreate and onDestroy and
 * only logs it.
 */
package com.velmero.walker.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.ShareData;
import com.velmero.walker.data.ShareResponse;
import com.velmero.walker.service.weixin.GetWeixinShareUrlService;
import com.velmero.walker.util.StatusBarUtil;
import com.velmero.walker.wxapi.WXWrapper;
import com.velmero.walker.wxapi.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InviteFriendActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout goBack,gotoInviteFriend;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate. It is an empty string when no token was saved, and it is sent to the
     * share request unchanged.
     */
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend_page_layout);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        // Registration must happen before any share starts, so that the WeiXin event posted
        // afterwards reaches onEventMainThread. onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        initView();
        sharedPreferences=getSharedPreferences("bubaobao",MODE_PRIVATE);
        token=sharedPreferences.getString("token","");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(WeiXin event){
        Log.i("devtag","收到eventbus请求 type:"+event.getType());
        // Only events of type 2 are examined. Each result code only writes a log line, so the user
        // sees nothing either way.
        if(event.getType()==2){
            switch (event.getErrCode()){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.e("devtag","微信分享被拒绝.....");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.e("devtag","微信分享取消.....");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.e("devtag","微信分享成功.....");
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        goBack=(RelativeLayout)findViewById(R.id.invite_friend_back_rl);
        gotoInviteFriend=(RelativeLayout)findViewById(R.id.invite_wexin_friend);
        goBack.setOnClickListener(this);
        gotoInviteFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invite_friend_back_rl:
                finish();
                break;
            case R.id.invite_wexin_friend:
               requestShareUrl();
                break;
        }
    }
    private void gotoShare(ShareData shareResponse){
        // A new WXWrapper bound to this activity is built for each share, and the server-built
        // share data is passed straight through to it.
        new WXWrapper(this).share(false,shareResponse);
    }

    private void requestShareUrl(){
        GetWeixinShareUrlService.getShareUrl(token, new GetWeixinShareUrlService.WeiXinShareServiceListener() {
            @Override
            public void onSucess(ShareResponse shareResponse) {
                // The code is compared as a string, so only exactly "0" counts as success. A null
                // code falls into the toast branch instead of throwing.
                if("0".equals(shareResponse.getCode())){
                    gotoShare(shareResponse.getData());
                }else{
                    // Toasts are posted through runOnUiThread because the service callback may
                    // arrive off the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFaile() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(InviteFriendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
