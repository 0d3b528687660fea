package com.velmero.walker.common.alert

import android.content.Context
import android.os.Bundle
import android.view.Window
import android.app.Dialog

/**
 * Base of the app's dialogs: no title, and not cancelled by back or an outside tap unless a
 * subclass calls setCancelable(true).
 */
open class BaseAlertDialog(context: Context) : Dialog(context) {

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
