package com.velmero.walker.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.velmero.walker.R

/**
 * The match page opened from the picture on the home screen; back closes it.
 */
class MatchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match)
        findViewById<TextView>(R.id.toolbarTitle).text = "步数赛"
        findViewById<View>(R.id.toolbarBack).setOnClickListener {
            finish()
        }
    }
}
