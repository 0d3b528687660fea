/*
 * Picks the first screen from stored login state. It shows the welcome layout, then reads the
 * "token" string from the app's private preferences file. If that token is missing or empty it
 * launches LoginActivity, otherwise MainActivity.
 */
package com.velmero.walker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.velmero.walker.R;
import com.velmero.walker.constant.ConstanParam;

public class WelcomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom_page);
        SharedPreferences sharedPreferences = getSharedPreferences(ConstanParam.BUBAOBAO_SHAREPREFERENCE,Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token","");
        if(TextUtils.isEmpty(token)){
            Intent intent = new Intent(this, LoginActivity.class);
            // Using NEW_TASK with CLEAR_TASK makes the target the root of a fresh task, so Back
            // does not return to this welcome screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
