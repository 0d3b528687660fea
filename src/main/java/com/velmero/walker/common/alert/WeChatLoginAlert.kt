/*
 * Dialog offering WeChat login: the close icon dismisses it, and the login text hands off to
 * WXManager.tryToLogin.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.velmero.walker.R
import com.velmero.walker.wxapi.WXManager

class WeChatLoginAlert(context: Context) : BaseAlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_weixin_login)
        findViewById<ImageView>(R.id.closeImageView).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.loginTextView).setOnClickListener {
            // This tap does not dismiss the dialog, so it stays up while the login runs.
            WXManager.tryToLogin(context)
        }
    }
}
