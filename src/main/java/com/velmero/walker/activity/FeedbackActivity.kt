/*
 * Shows a feedback form whose back button closes the screen. The confirm button toasts a warning
 * when the text field is empty, or otherwise toasts a thank-you and closes.
 */
package com.velmero.walker.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velmero.walker.R
import com.velmero.walker.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = "使用反馈"
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.confirmFeedBackButton).setOnClickListener {
            val feedbackText = findViewById<EditText>(R.id.feedbackEditText).text
            // Whitespace-only input is not empty here, so it passes.
            if (feedbackText.isEmpty()) {
                ToastUtils.showToast("反馈内容不能为空哦~")
            } else {
                ToastUtils.showToast("感谢您的反馈~")
                finish()
            }
        }
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        // After the base setup, ImmersionBar switches the status bar to dark icons for this light
        // screen.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }
}
