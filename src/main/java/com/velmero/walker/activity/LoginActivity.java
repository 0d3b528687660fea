/*
 * Entry screen offering WeChat login or phone login, both gated on an agreement toggle. The
 * toggle's state lives in the radio view's tag: "0" means not agreed, "1" means agreed, and
 * isChecked reads it back. Phone login opens MobileLogInActivity in a cleared task. WeChat login
 * calls WXWrapper.login, whose result returns as a WeiXin event of type 1 carrying a code, which
 * requestWeixinServise exchanges with the server. On a "0" response the token and user id are
 * saved to the "bubaobao" preferences and MainActivity replaces the task.
 */
package com.velmero.walker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.LoginInfo;
import com.velmero.walker.data.LoginResponse;
import com.velmero.walker.service.weixin.WeiXinLoginService;
import com.velmero.walker.util.DeviceIdUtil;
import com.velmero.walker.util.StatusBarUtil;
import com.velmero.walker.wxapi.WXWrapper;
import com.velmero.walker.wxapi.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mWeixinLoginButton,mMobileLoginButton;
    private TextView servise,secret,radioButton;
    private RelativeLayout radioButtonContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A device id is created and handed to DeviceIdUtil every time this screen is created,
        // before any layout work.
        String  mDeviceId= DeviceIdUtil.createDeviceId(this);
        DeviceIdUtil.setmDeviceId(mDeviceId);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcom);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        EventBus.getDefault().register(this);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        radioButtonContainer=(RelativeLayout)findViewById(R.id.radio_rl);
        radioButton=(TextView) findViewById(R.id.radio);
        // The screen starts as not agreed, and from here on the tag is the only place that state
        // is kept.
        radioButton.setTag("0");
        mWeixinLoginButton=(RelativeLayout)findViewById(R.id.weixin_login_bt);
        mMobileLoginButton=(RelativeLayout) findViewById(R.id.mobile_login_bt);
        servise=(TextView)findViewById(R.id.service);
        secret=(TextView)findViewById(R.id.secret);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on immediately afterwards.
        servise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        servise.getPaint().setAntiAlias(true);
        secret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        secret.getPaint().setAntiAlias(true);

        servise.setOnClickListener(this);
        secret.setOnClickListener(this);
        radioButtonContainer.setOnClickListener(this);
        mWeixinLoginButton.setOnClickListener(this);
        mMobileLoginButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mobile_login_bt:
                // Both login buttons stop here with a toast until the agreement toggle is on.
                if(!isChecked()){
                    showToast("请先同意《服务条款》和《隐私协议》");
                    return;
                }
                Intent intentMobile=new Intent(this,MobileLogInActivity.class);
                intentMobile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentMobile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentMobile);
                break;
            case R.id.radio_rl:
                // Flips the tag and swaps the circle drawable, using the outlined version for not
                // agreed and the filled version for agreed.
                if(isChecked()){
                    radioButton.setTag("0");
                    radioButton.setBackgroundResource(R.drawable.button_backgroud_circle_white_stroken);
                }else{
                    radioButton.setTag("1");
                    radioButton.setBackgroundResource(R.drawable.button_backgroud_circle_white_solid);
                }
                break;
            case R.id.secret:
                Intent intent1=new Intent(this,GeneralWebViewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("EXTRA_KEY_URL","http://terms.example/protocol");
                bundle1.putString("EXTRA_KEY_TITLE", "隐私协议");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.service:
                Intent intent=new Intent(this,GeneralWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_URL","http://terms.example/service");
                bundle.putString("EXTRA_KEY_TITLE", "服务条款");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.weixin_login_bt:
                if(!isChecked()){
                    showToast("请先同意《服务条款》和《隐私协议》");
                    return;
                }
                WXWrapper wxWrapper=new WXWrapper(this);
                wxWrapper.login();
                break;
        }
    }
    @Subscribe
    public void onEventMainThread(WeiXin event){
        if(event.getType()==1){
            Log.e("devtag","Login  onEventMainThread ");
            requestWeixinServise(event.getCode());

        }else if(event.getType()==3){
            if(event.getErrCode()==BaseResp.ErrCode.ERR_OK){
                Log.i("devtag","微信支付成功.....");
            }
        }
    }

    /**
     * 是否同意协议
     */
    private boolean isChecked() {
        // Only the exact tag "0" means not agreed. "1" or any other value, including a null tag,
        // counts as agreed.
        String isChecked = (String) radioButton.getTag();
        if ("0".equals(isChecked)) {
            return false;
        } else {
            return true;
        }
    }
    public void requestWeixinServise(String code){
        Log.e("devtag","requestWeixinServise: code :: "+code);
        WeiXinLoginService.weiXinLogin(code, new WeiXinLoginService.WexinLoginListener() {
            @Override
            public void onSucess(LoginResponse loginResponse) {
                // A null response, or one without data, is dropped with no toast and no
                // navigation.
                if(loginResponse!=null&&loginResponse.getData()!=null){
                    final LoginInfo info = loginResponse.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The code is checked on the UI thread. Only "0" saves the session;
                            // any other code shows the server's message.
                            if("0".equals(loginResponse.getCode())){
                                SharedPreferences sharedPreferences=getSharedPreferences("bubaobao",MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("token",info.getToken());
                                // Unlike phone login, this path also saves the user id to
                                // preferences alongside the token.
                                editor.putString("userId",info.getUserInfo().getId());
                                // commit is synchronous, so both values are written before
                                // MainActivity starts.
                                editor.commit();
                                // Stops further WeiXin events from reaching this screen once login
                                // has succeeded.
                                EventBus.getDefault().unregister(LoginActivity.this);
                                Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                                // Clearing the task leaves MainActivity as its root, so pressing
                                // Back does not return to this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else{
                                showToast(loginResponse.getMsg());
                            }

                        }
                    });
                }
            }

            @Override
            public void onFaile() {
                // A failed request shows a generic toast, posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("登录失败，请稍后再试");
                    }
                });
            }
        });

    }
    public void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

}
