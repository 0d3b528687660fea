/*
 * Builds the rules dialog in code, without a layout file. It is a white vertical panel with a bold
 * centered title, the numbered rules, and an orange text button that dismisses the dialog. It also
 * turns cancelling back on, which the base dialog switched off.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.velmero.walker.utils.CommonUtils

/**
 * The lucky draw rules. Closed by its button, back or a tap outside.
 */
class LuckDrawRulesAlert(context: Context) : BaseAlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Undoes the setCancelable(false) that the base class's init ran at construction.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Padding from dp2px(20f). The panel uses it whole or halved, and four of it come off the
        // dialog width.
        val padding = CommonUtils.dp2px(20f)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding / 2)
            setBackgroundColor(Color.WHITE)
        }
        layout.addView(TextView(context).apply {
            text = "抽奖规则"
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER
        })
        layout.addView(TextView(context).apply {
            text = "1. 每次抽奖消耗一次抽奖次数，可抽中金币或手机碎片。\n" +
                    "2. 抽奖次数用完后，观看视频可获得新的抽奖次数；倒计时期间暂不能抽奖。\n" +
                    "3. 集齐10个手机碎片即可兑换手机。\n" +
                    "4. 抽中的金币直接计入金币余额。"
            textSize = 14f
            setTextColor(Color.parseColor("#666666"))
            setLineSpacing(0f, 1.3f)
            setPadding(0, padding / 2, 0, padding / 2)
        })
        layout.addView(TextView(context).apply {
            text = "我知道了"
            textSize = 16f
            setTextColor(Color.parseColor("#FF9D4B"))
            gravity = Gravity.CENTER
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener { dismiss() }
        })
        setContentView(layout)
        // Assigning the attributes back makes the window apply the new width. For example, with
        // padding 60 px on a 1080 px wide screen, the width is 1080 - 240 = 840 px.
        window?.attributes = window?.attributes?.apply {
            width = CommonUtils.screenWidth(context) - padding * 4
        }
    }
}
