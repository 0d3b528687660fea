/*
 * Shows the terms-of-service and privacy consent dialog. onCreate inflates the layout, fills four
 * explanation texts with the app name and wires four click handlers. The two link texts open
 * GeneralWebViewActivity on a bundled HTML page while the dialog stays open. The disagree and
 * agree buttons dismiss the dialog and then report the choice through the privacyListener
 * property, so the caller learns the outcome only through that listener.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.velmero.walker.R
import com.velmero.walker.activity.GeneralWebViewActivity
import com.velmero.walker.activity.MainActivity

class PolicyAlert(context: Context, privacyListener: MainActivity.PrivacyListener) :
    BaseAlertDialog(context) {
    /**
     * Mutable copy of the constructor argument. The click handlers read this property, not the
     * parameter, so setting it to null before a tap silences both onAgree and onReject.
     */
    var privacyListener: MainActivity.PrivacyListener? = privacyListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the findViewById calls below, which would otherwise return null for
        // these ids.
        setContentView(R.layout.alert_terms_of_service_and_privacy_policy)
        val applicationName = context.getString(R.string.app_name)
        val explanationTextView = findViewById<AppCompatTextView>(R.id.explanation)
        // Each of these four texts comes from a format string that takes the app name as its only
        // argument.
        explanationTextView.text = context.getString(
            R.string.terms_of_service_and_privacy_policy_explanation_desc,
            applicationName
        )
        val importantPermissionExplanationDescTextView = findViewById<AppCompatTextView>(R.id.permissionExplanationDesc)
        importantPermissionExplanationDescTextView.text = context.getString(
            R.string.important_permission_explanation_desc, applicationName
        )
        val locationPermissionExplanationTextView =
            findViewById<AppCompatTextView>(R.id.locationPermissionExplanation)
        locationPermissionExplanationTextView.text =
            context.getString(R.string.location_permission_explanation_content, applicationName)
        val storagePermissionExplanationTextView =
            findViewById<AppCompatTextView>(R.id.storagePermissionExplanation)
        storagePermissionExplanationTextView.text =
            context.getString(R.string.storage_permission_explanation_content, applicationName)
        val termsOfServiceTextView = findViewById<AppCompatTextView>(R.id.termsOfServiceTextView)
        termsOfServiceTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, GeneralWebViewActivity::class.java)
                // With CLEAR_TOP plus SINGLE_TOP, if a GeneralWebViewActivity is already in the
                // task, the activities above it are closed. That instance then gets the new title
                // and URL through onNewIntent instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, context.getString(R.string.terms_of_service))
                intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/service.html")
                context.startActivity(intent)
            }
        })
        val privacyPolicyTextView = findViewById<AppCompatTextView>(R.id.privacyPolicyTextView)
        privacyPolicyTextView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, GeneralWebViewActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra(
                        GeneralWebViewActivity.EXTRA_KEY_TITLE,
                        context.getString(R.string.privacy_policy)
                    )
                    intent.putExtra(
                        GeneralWebViewActivity.EXTRA_KEY_URL,
                        "file:///android_asset/protocol.html"
                    )
                    context.startActivity(intent)
                }
            })
        val disagreeButton = findViewById<AppCompatButton>(R.id.disagreeButton)
        disagreeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed before the listener runs, so whatever onReject starts
                // happens after the dialog has begun closing.
                dismiss()
                privacyListener?.onReject()
            }
        })
        val agreeButton = findViewById<AppCompatButton>(R.id.agreeButton)
        agreeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
                privacyListener?.onAgree()
            }
        })
    }


}
