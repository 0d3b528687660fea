/*
 * Binds a phone number to the account behind the saved token, using a verification code. Tapping
 * the code link disables it, starts a 60-second countdown and asks VertifacateCodeService for a
 * code sign for the typed number; a "0" response stores the returned VertifacatCode in mCode.
 * Tapping confirm requires mCode. It then sends the saved token, the number, the typed code and
 * mCode's sign to BindPhoneService, closing the screen on a "0" response and showing the server's
 * message otherwise. Tapping the top area closes the screen.
 */
package com.velmero.walker.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.BindPhoneResponse;
import com.velmero.walker.data.VertifacatCode;
import com.velmero.walker.data.VertifacatCodeResponse;
import com.velmero.walker.service.BindPhoneService;
import com.velmero.walker.service.VertifacateCodeService;
import com.velmero.walker.util.CountDownTimerUtils;
import com.velmero.walker.util.StatusBarUtil;

public class MobileBindActivity extends Activity implements View.OnClickListener{
    private EditText mPhoneNumEdit;
    private EditText mCodeEdit;
    private TextView mGetVertifacateCode;
    private Button mLoginButton;
    /**
     * Set only by a successful code request and never cleared, so confirm always uses the newest
     * sign received.
     */
    private VertifacatCode mCode;
    private RelativeLayout topPart;
    private ImageView goBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobile_bind);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so views are looked up and listeners attached again each time the
        // screen becomes visible. setOnClickListener replaces the previous listener, so repeated
        // calls do not stack.
        initView();
        super.onStart();
    }

    private void initView() {
        mPhoneNumEdit = (EditText) findViewById(R.id.bind_phone_num);
        goBack=(ImageView)findViewById(R.id.bind_go_back);
        topPart=(RelativeLayout)findViewById(R.id.top_part);
        mCodeEdit = (EditText) findViewById(R.id.bind_verticle_code);
        mGetVertifacateCode = (TextView) findViewById(R.id.bind_get_verificat_code);
        mLoginButton = (Button) findViewById(R.id.bind_mobile_ensure_bt);
        topPart.setOnClickListener(this);
        mGetVertifacateCode.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_get_verificat_code:
                final boolean isChecked = false;
                // The link is disabled before the request is sent. The countdown re-enables it in
                // onFinish after 60 seconds, whatever the request's outcome.
                mGetVertifacateCode.setClickable(false);
                if (!isChecked) {
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000, new CountDownTimerUtils.CountDownListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the remainder, so 59,999 ms left shows as 59
                            // seconds.
                            mGetVertifacateCode.setText(millisUntilFinished/1000+"秒");
                        }

                        @Override
                        public void onFinish() {
                            mGetVertifacateCode.setText("重新获取验证码");
                            mGetVertifacateCode.setClickable(true);
                        }
                    });
                    countDownTimerUtils.start();
                }
                // String.valueOf turns the editable text into a plain string, so an empty field is
                // sent as an empty string.
                final String phone = String.valueOf(mPhoneNumEdit.getText());
                VertifacateCodeService.getVertifacodeSign(phone, new VertifacateCodeService.VertifacateLister() {
                    @Override
                    public void onSucess(VertifacatCodeResponse response) {
                        if(response!=null){
                            // Only code "0" stores the returned sign. Any other code shows the
                            // server's message on the UI thread, and a null response changes
                            // nothing.
                            if("0".equals(response.getCode())){
                                VertifacatCode code = response.getData();
                                mCode = code;
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MobileBindActivity.this,response.getMsg(),Toast.LENGTH_LONG).show();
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
                                showToast("网络不给力，请检查网络后重试");
                            }
                        });
                    }
                });
                break;
            case R.id.bind_go_back:
            case R.id.top_part:
                finish();
                break;
            case R.id.bind_mobile_ensure_bt:
                // Confirm is refused until at least one code request has succeeded, because the
                // bind call needs mCode's sign.
                if(mCode==null){
                    Toast.makeText(this,"请获取验证码",Toast.LENGTH_LONG).show();
                    break;
                }
                SharedPreferences sharedPreferences = getSharedPreferences("bubaobao", MODE_PRIVATE);
                // This is an empty string when no token is saved, and it is sent unchanged.
                final String token = sharedPreferences.getString("token","");
                final String phoneNum = String.valueOf(mPhoneNumEdit.getText());
                final String code = String.valueOf(mCodeEdit.getText());
                BindPhoneService.bindPhone(token, phoneNum, code, mCode.getCodeSign(), new BindPhoneService.BindPhoneListener() {
                    @Override
                    public void onSucess(final BindPhoneResponse bindPhoneResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On "0" the screen closes. Otherwise the server's message is
                                // shown and the typed fields are kept for another try.
                                if("0".equals(bindPhoneResponse.getCode())){
                                    finish();
                                }else{
                                    showToast(bindPhoneResponse.getMsg());
                                }
                            }
                        });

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
        }
    }
    public void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }
}
