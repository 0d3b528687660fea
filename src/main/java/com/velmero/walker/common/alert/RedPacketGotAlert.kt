/*
 * Shows how much money a red packet is worth by converting coins with GlobalData.userCoins.rate,
 * and paints the amount with a vertical two-color gradient. Tapping the background closes the
 * dialog and posts a CoinRefresh event for subscribers. It then shows a rewarded video ad on the
 * owner activity.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.velmero.walker.R
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.data.GlobalData
import com.velmero.walker.utils.CommonUtils

import org.greenrobot.eventbus.EventBus

class RedPacketGotAlert(context: Context,var coins:Int) : BaseAlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = window?.attributes
        attributes?.width = CommonUtils.screenWidth(context)
        window?.attributes = attributes
        window?.setBackgroundDrawableResource(R.color.black_30)  //灰度值
        window?.setDimAmount(1f)
        setContentView(R.layout.alert_red_packet_got)
        // The amount is formatted to one decimal place: 150 coins at rate 100 is 1.5, and 125
        // coins is 1.25, printed as 1.3.
        val money = String.format("%.1f",(coins.toFloat()/GlobalData.userCoins.rate))
        findViewById<TextView>(R.id.getMoney).text = "\uFFE5${money}"
        // textSize is in pixels, so the gradient below runs from the top of the text down one text
        // height. CLAMP keeps the end color below that height.
        val height = findViewById<TextView>(R.id.getMoney).textSize
        val startColor = Color.parseColor("#FFCC82")
        val endColor = Color.parseColor("#FF9D4B")
        val mShader = LinearGradient(0f, 0f, 0f, height, startColor, endColor, Shader.TileMode.CLAMP)

        val paint = findViewById<TextView>(R.id.getMoney).paint //获取TextView的TextPaint
        paint.shader = mShader //设置TextPaint的着色器为我们新建的LinerGradient

        findViewById<ImageView>(R.id.alertBg).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(CoinRefresh())
            AdHelper.instance.showRewardVideoAd(ownerActivity!!,"",object : AdCallback{
                override fun showed() {

                }

                override fun failed() {

                }
            })
        }
    }
}
