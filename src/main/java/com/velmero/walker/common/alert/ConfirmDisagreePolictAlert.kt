/*
 * Asks a user who declined the terms to confirm. Agreeing dismisses this dialog and opens
 * PolicyAlert again with the same privacy listener, while disagreeing finishes the activity behind
 * the dialog's context.
 */
package com.velmero.walker.common.alert

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity

class ConfirmDisagreePolictAlert(context: Context, privacyListener: MainActivity.PrivacyListener) :
    BaseAlertDialog(context) {

    var privacyListener: MainActivity.PrivacyListener? = privacyListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_disagree_policy_confirm)
        // The app name fills the placeholder in the title's format string.
        val appName: String = context.getString(R.string.app_name)
        findViewById<AppCompatTextView>(R.id.title).text = context.getString(
                    R.string.need_agree_terms_of_service_and_privacy_policy_title, appName
                )
        findViewById<AppCompatButton>(R.id.agreeButton).setOnClickListener {
            dismiss()
            PolicyAlert(context, privacyListener!!).show()
        }
        // The context must be a ContextWrapper whose base context is an Activity, or the casts
        // throw.
        findViewById<AppCompatButton>(R.id.disagreeButton).setOnClickListener {
            //退出应用
            if (context != null){
                ((context as ContextWrapper).baseContext as Activity).finish()
            }
        }
    }

}
