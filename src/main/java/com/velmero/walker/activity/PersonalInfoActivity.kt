/*
 * Shows the signed-in user's profile screen and wires its rows to actions. Avatar, name and
 * invitation code are read from GlobalData.userInfo once, in initView during onCreate, so later
 * changes to userInfo appear only when the screen is recreated. The privacy and terms rows open
 * GeneralWebViewActivity on bundled asset pages, and the code row copies the invitation code to
 * the clipboard. The confirmed menu alert and the logout text both end in
 * WalkApplication.instance.logout().
 */
package com.velmero.walker.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.velmero.walker.R
import com.velmero.walker.WalkApplication
import com.velmero.walker.common.alert.SimpleAlert
import com.velmero.walker.data.GlobalData
import com.velmero.walker.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView

class PersonalInfoActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView, since each non-null findViewById lookup
        // there would otherwise fail.
        setContentView(R.layout.activity_personal_info)
        initView()
    }

    fun initView() {
        findViewById<RoundedImageView>(R.id.icon).also {
            Glide.with(this).load(GlobalData.userInfo.avatar).into(it)
        }
        findViewById<TextView>(R.id.userNameText).also {
            it.text = GlobalData.userInfo.userName
        }
        findViewById<TextView>(R.id.codeText).also {
            it.text = GlobalData.userInfo.invitationCode
        }

        findViewById<RelativeLayout>(R.id.privacyLayout).also {
            it.setOnClickListener {
                val intent = Intent(this, GeneralWebViewActivity::class.java)
                // With CLEAR_TOP plus SINGLE_TOP, an existing GeneralWebViewActivity in the task
                // is reused after the activities above it are cleared, instead of stacking another
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, getString(R.string.privacy_policy))
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/protocol.html")
                startActivity(intent)
            }
        }

        findViewById<RelativeLayout>(R.id.codeLayout).also {
            it.setOnClickListener {
                // getSystemService may return null, and in that case the copy and the toast are
                // both skipped.
                val cmb = it.context.getSystemService(Context.CLIPBOARD_SERVICE)
                if (cmb != null) {
                    (cmb as ClipboardManager).setPrimaryClip(ClipData.newPlainText("code", GlobalData.userInfo.invitationCode))
                    ToastUtils.showToast("邀请码复制成功")
                }
            }
        }

        findViewById<RelativeLayout>(R.id.serviceLayout).also {
            it.setOnClickListener {
                val intent = Intent(this, GeneralWebViewActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, getString(R.string.terms_of_service))
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/service.html")
                startActivity(intent)
            }
        }

        findViewById<ImageView>(R.id.toolbarBack).also {
            it.setOnClickListener {
                finish()
            }
        }

        findViewById<AppCompatTextView>(R.id.menu).also {
            it.setOnClickListener {
                // The listener calls the same logout as logoutText, so confirming runs no other
                // step from this screen.
                SimpleAlert(this, "账号注销后，您的账户信息将被全部删除！确认注销？", SimpleAlert.OnClickedListener {
                    WalkApplication.instance.logout()
                }).show()
            }
        }

        findViewById<TextView>(R.id.logoutText).also {
            it.setOnClickListener {
                WalkApplication.instance.logout()
            }
        }
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        // Runs after the base setup so that the dark status-bar icons set here take effect last.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }
}
