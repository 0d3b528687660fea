package com.velmero.walker.utils

import android.widget.Toast
import com.prinotec.cnframework.HBApplication

object ToastUtils {
    /**
     * A short toast on the application context, so it outlives the page that shows it.
     */
    fun showToast(msg: String) {
        Toast.makeText(HBApplication.context, msg, Toast.LENGTH_SHORT).show()
    }
}
