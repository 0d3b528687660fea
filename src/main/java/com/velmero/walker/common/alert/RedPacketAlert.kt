/*
 * Shows the new-user red packet popup at full screen width over a darkened backdrop. Tapping its
 * background image closes it and asks the owning MainActivity to grant coins for the
 * NEWER_RED_PAPER task.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.TaskId
import com.velmero.walker.beans.TaskType
import com.velmero.walker.utils.CommonUtils

class RedPacketAlert(context: Context) : BaseAlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = window?.attributes
        attributes?.width = CommonUtils.screenWidth(context)
        window?.attributes = attributes
        window?.setBackgroundDrawableResource(R.color.black_30)  //灰度值
        // A full dim amount together with the black_30 window background darkens everything behind
        // the dialog.
        window?.setDimAmount(1f)
        setContentView(R.layout.alert_red_packet)
        findViewById<ImageView>(R.id.alertBg).setOnClickListener {
            dismiss()
            (ownerActivity as MainActivity).getCoins(TaskType.NEWER_RED_PAPER,TaskId.NEWER_RED_PACKAGE,false,0,0,0)
        }
    }
}
