/*
 * Signs a user in with a phone number and a verification code. Requesting a code first checks the
 * number with isMobileNO, then asks VertifacateCodeService for a code sign. Only on a "0" response
 * is the sign kept in mCode and the link locked behind a 60-second countdown. Logging in requires
 * mCode and posts the number, the typed code and mCode's sign to LoginService. A "0" response
 * saves the token to the "bubaobao" preferences and opens MainActivity with the token and user id
 * as extras. Back restarts LoginActivity as the only activity in a fresh task.
 */
package com.velmero.walker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.LoginInfo;
import com.velmero.walker.data.LoginResponse;
import com.velmero.walker.data.VertifacatCode;
import com.velmero.walker.data.VertifacatCodeResponse;
import com.velmero.walker.service.LoginService;
import com.velmero.walker.service.VertifacateCodeService;
import com.velmero.walker.util.CountDownTimerUtils;
import com.velmero.walker.util.StatusBarUtil;

public class MobileLogInActivity extends Activity  implements View.OnClickListener{
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    private TextView mGetVertifacateCode;
    private Button mLoginButton;
    /**
     * Holds the latest code sign from a "0" response. It stays null until one arrives and is never
     * reset.
     */
    private VertifacatCode mCode;
    private ImageView goBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobile_log_in);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);

    }

    @Override
    protected void onStart() {
        // Called on every start. Finding views and setting listeners again does no harm, because
        // each setOnClickListener replaces the listener set before it.
        initView();
        super.onStart();
    }

    private void initView() {
        goBack=(ImageView) findViewById(R.id.login_go_back);
        mPhoneNumEdit = (EditText) findViewById(R.id.phone_num);
        mCodeEdit = (EditText) findViewById(R.id.verticle_code);
        mGetVertifacateCode = (TextView) findViewById(R.id.get_verificat_code);
        mLoginButton = (Button) findViewById(R.id.mobile_login_bt);
        mGetVertifacateCode.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        goBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verificat_code:
                final String phone = String.valueOf(mPhoneNumEdit.getText());
                // An invalid number is rejected with a toast before any request is made, so the
                // countdown never starts for it.
                if(!isMobileNO(phone)){
                    showToast("请输入正确的手机号");
                    return ;
                }
                VertifacateCodeService.getVertifacodeSign(phone, new VertifacateCodeService.VertifacateLister() {
                    @Override
                    public void onSucess(final VertifacatCodeResponse response) {
                        if(response!=null){
                            // The whole result is handled on the UI thread, because updating the
                            // link's text and starting the countdown are UI work.
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if("0".equals(response.getCode())){
                                    VertifacatCode code = response.getData();
                                    mCode = code;
                                    final boolean isChecked = false;
                                    if (!isChecked) {
                                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000, new CountDownTimerUtils.CountDownListener() {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Integer division truncates, so 42,500 ms left
                                                // shows as 42 seconds.
                                                mGetVertifacateCode.setText(millisUntilFinished/1000+"秒");
                                            }

                                            @Override
                                            public void onFinish() {
                                                mGetVertifacateCode.setText("重新获取验证码");
                                                mGetVertifacateCode.setClickable(true);
                                            }
                                        });
                                        // The countdown starts only after the server has accepted
                                        // the request, whereas the bind screen starts it on the
                                        // tap itself. The link is locked right after the timer
                                        // starts, and onFinish unlocks it 60 seconds later.
                                        countDownTimerUtils.start();
                                        mGetVertifacateCode.setClickable(false);
                                    }
                                }else{
                                    showToast(response.getMsg());
                                }
                            }
                        });
                        }
                    }

                    @Override
                    public void onFaile() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("网络不给力，请检查网络后重试");
                            }
                        });
                    }
                });
                break;
            case R.id.login_go_back:
                // Back does not simply finish. LoginActivity opened this screen in a cleared task,
                // so nothing lies behind it, and this branch starts LoginActivity again in a fresh
                // task instead.
                Intent intent=new Intent(this,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.mobile_login_bt:
                // Login is refused until a code request has succeeded.
                if(mCode==null){
                    Toast.makeText(this,"请获取验证码",Toast.LENGTH_LONG).show();
                    break;
                }
                final String phoneNum = String.valueOf(mPhoneNumEdit.getText());
                final String code = String.valueOf(mCodeEdit.getText());
                LoginService.postUserLogin(phoneNum, code, mCode.getCodeSign(), new LoginService.LoginListener() {
                    @Override
                    public void onSucess(final LoginResponse loginResponse) {
                            if(loginResponse!=null){
                                // Only the exact code "0" logs in. Other codes show the server's
                                // message on the UI thread, and a null response does nothing.
                                if("0".equals(loginResponse.getCode())){
                                    final LoginInfo loginInfo = loginResponse.getData();
                                    Intent intent = new Intent(MobileLogInActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The token and user id reach MainActivity as extras, while
                                    // only the token is also written to preferences.
                                    bundle.putString("token", loginInfo.getToken());
                                    bundle.putString("userId", loginInfo.getUserInfo().getId());
                                    SharedPreferences sharedPreferences=getSharedPreferences("bubaobao",MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("token",loginInfo.getToken());
                                    // commit is synchronous, so the token is stored before
                                    // MainActivity starts.
                                    editor.commit();
                                    intent.putExtras(bundle);
                                    // No task flags are added here, so this screen stays in the
                                    // back stack beneath MainActivity.
                                    startActivity(intent);
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(loginResponse.getMsg());
                                        }
                                    });
                                }

                            }
                    }

                    @Override
                    public void onFaile() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("登录失败，请稍后再试");
                            }
                        });
                    }
                });
                break;
        }
    }
    public static boolean isMobileNO(String mobileNums) {
        // Accepts exactly 11 digits starting with 1. For example, "10000000000" matches, while a
        // 10-digit number, embedded spaces or a leading + fail.
        String telRegex = "^1[0-9]{10}$";
        // Null or empty input returns false before the regex runs, so matches is never called on
        // null.
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex);
    }
    public void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

}
