/*
 * Settings screen offering logout, a back button and links to the service terms and privacy pages.
 * Logout wipes the saved token and restarts LoginActivity as the only activity in a fresh task.
 * The two links open GeneralWebViewActivity with a page address and a title.
 */
package com.velmero.walker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmero.walker.R;

public class LogOutActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout logoutRl,goback,userAgreeRl,userSecretRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);
        initView();
    }

    private void initView() {
        logoutRl=(RelativeLayout)findViewById(R.id.log_out_rl);
        goback=(RelativeLayout)findViewById(R.id.about_go_back_rl);
        userAgreeRl=(RelativeLayout)findViewById(R.id.user_agree_rl);
        userSecretRl=(RelativeLayout)findViewById(R.id.user_secret_rl);
        logoutRl.setOnClickListener(this);
        goback.setOnClickListener(this);
        userAgreeRl.setOnClickListener(this);
        userSecretRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_go_back_rl:
                finish();
                break;
            case R.id.log_out_rl:
                // This is the same "bubaobao" store that the other screens read the token from.
                SharedPreferences sharedPreferences = getSharedPreferences("bubaobao", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Both calls target the token key in one edit. Either way, once committed, any
                // later getString("token", "") returns an empty string, which the other screens
                // treat as having no session.
                editor.putString("token", "");
                editor.remove("token");
                // commit writes synchronously, so the token is cleared before LoginActivity
                // starts. Its boolean result is ignored.
                editor.commit();
                Intent logOutIntent=new Intent(this,LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK drops every activity in the current task, so
                // pressing Back on the login screen cannot return to pages that need a session.
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logOutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logOutIntent);
                break;
            case R.id.user_agree_rl:
                // The page address and title travel as "EXTRA_KEY_URL" and "EXTRA_KEY_TITLE"
                // extras. LoginActivity sends the same pair for the same two pages.
                Intent intent=new Intent(this,GeneralWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_URL","http://terms.example/service");
                bundle.putString("EXTRA_KEY_TITLE", "服务条款");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.user_secret_rl:
                Intent intent1=new Intent(this,GeneralWebViewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("EXTRA_KEY_URL","http://terms.example/protocol");
                bundle1.putString("EXTRA_KEY_TITLE", "隐私协议");
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
        }
    }
}
