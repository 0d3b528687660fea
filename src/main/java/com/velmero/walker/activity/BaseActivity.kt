package com.velmero.walker.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Base of the app's pages. The status bar is set up right after super.onCreate, before the
 * subclass sets its content view.
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
    }

    /**
     * A white status bar with the content laid out below it. Overrides call super first and then
     * add their own settings to the same bar.
     */
    open fun setStatusBarColor() {
        ImmersionBar.with(this).statusBarColor(android.R.color.white).fitsSystemWindows(true).init()
    }
}
