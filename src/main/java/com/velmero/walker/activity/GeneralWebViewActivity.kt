package com.velmero.walker.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.velmero.walker.R

/**
 * Shows the page at EXTRA_KEY_URL under the title EXTRA_KEY_TITLE. The views are bound by
 * GeneralWebViewActivity_ViewBinding.
 */
class GeneralWebViewActivity : BaseActivity() {
    lateinit var toolbar: FrameLayout
    lateinit var toolbarBack: ImageView
    lateinit var toolbarTitle: TextView
    lateinit var webView: WebView
    lateinit var networkErrorButton: Button
    lateinit var networkErrorLayer: RelativeLayout

    companion object {
        const val EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE"
        const val EXTRA_KEY_URL = "EXTRA_KEY_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_web_view)
        ButterKnife.bind(this)
        toolbarBack.setOnClickListener {
            finish()
        }
        // A failed main page shows the error layer; retry hides it and loads the page again.
        networkErrorButton.setOnClickListener {
            networkErrorLayer.visibility = View.GONE
            webView.reload()
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    networkErrorLayer.visibility = View.VISIBLE
                }
            }
        }
        showPage()
    }

    /**
     * Callers start this page with SINGLE_TOP and CLEAR_TOP, so a running copy gets the new page
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showPage()
    }

    private fun showPage() {
        toolbarTitle.text = intent.getStringExtra(EXTRA_KEY_TITLE)
        networkErrorLayer.visibility = View.GONE
        webView.loadUrl(intent.getStringExtra(EXTRA_KEY_URL) ?: "")
    }
}
