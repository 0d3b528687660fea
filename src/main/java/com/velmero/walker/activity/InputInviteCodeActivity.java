/*
 * Lets the user type an invite code and submit it, with the saved token, through
 * SendInviterCodeService. An empty field is rejected with a toast before any request is made. The
 * screen closes on a "0" response code; otherwise it shows the server's message or a fixed
 * network-error toast.
 */
package com.velmero.walker.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.InputInviteCodeResponse;
import com.velmero.walker.service.SendInviterCodeService;
import com.velmero.walker.util.StatusBarUtil;

public class InputInviteCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView goBack;
    private EditText editText;
    /**
     * Confirm row; tapping it runs the empty check and then the submit.
     */
    private RelativeLayout  ensureRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_invite_page_layout);
        initView();
    }

    private void initView(){
        goBack=(ImageView)findViewById(R.id.go_back);
        editText=(EditText)findViewById(R.id.edit_invite_code);
        ensureRl=(RelativeLayout)findViewById(R.id.ensure);

        ensureRl.setOnClickListener(this);
        goBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.ensure:
                // Only emptiness is checked here; any non-empty text, including spaces, is sent
                // unchanged.
                if(TextUtils.isEmpty(String.valueOf(editText.getText()))){
                    Toast.makeText(InputInviteCodeActivity.this, "请填写邀请码", Toast.LENGTH_LONG).show();
                }else{
                    //发起请求
                    requestWriteInviterCode();
                }
                break;
            default:
                break;
        }
    }

    private void requestWriteInviterCode(){
        //发起请求 提交邀请码
        String token = getSharedPreferences("bubaobao", Activity.MODE_PRIVATE).getString("token","");
        String inviteCode=String.valueOf(editText.getText());
        SendInviterCodeService.sendInviterCode(token,inviteCode, new SendInviterCodeService.SendInviterServiceListener() {
            @Override
            public void onSucess(final InputInviteCodeResponse response) {
                // UI work is moved to the main thread, because the callback may run on another
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code "0" closes the screen; for any other code the field keeps its
                        // text so the user can correct it and resend.
                        if("0".equals(response.getCode())){
                            finish();
                        }else{
                            showToast(response.getMsg());
                        }
                    }
                });
            }

            // A network failure keeps the screen open with a fixed retry toast.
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
    }

    /**
     * Long toast used for the server's message and the network-error text.
     */
    public void showToast(String msg){
        Toast.makeText(InputInviteCodeActivity.this, msg, Toast.LENGTH_LONG).show();
    }
}
