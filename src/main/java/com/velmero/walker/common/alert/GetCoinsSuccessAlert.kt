/*
 * Shows a reward dialog after coins are earned. It fills in the earned, total and money figures
 * and loads an express ad into its container when the alert placement is enabled. When doubling is
 * allowed and the reward-video placement is enabled, it turns the confirm button into a video
 * offer and pulses a layout. The dialog is its own ad load listener, so loadExpressAd hands
 * results back to onFailed and onSucceed. A three-second timer started in show counts down on the
 * close button, and dismiss stops both that timer and the pulse animator.
 */
package com.velmero.walker.common.alert

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.utils.CommonUtils
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager

import org.greenrobot.eventbus.EventBus

class GetCoinsSuccessAlert(
    context: Context,
    var taskId: Int,
    var taskType: Int,
    var position: Int,
    var coins: Int,
    var totalCoins: Int,
    var money: String,
    var doubleCoinsEnable: Boolean,
    var coinsMultiple: String
) : BaseAlertDialog(context),
    HBAdLoadListener<HBExpressAd> {

    /**
     * This is non-null only when the doubling branch of onCreate ran, and dismiss cancels it
     * because an INFINITE repeat never ends on its own.
     */
    var doubleValueAnimator: ValueAnimator? = null

    // Shows a countdown on the close button, then turns it into a close icon
    private val timer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors, so 2999 ms left gives 2 + 1 = 3 and the label reads 3, 2, 1
            // instead of 2, 1, 0.
            val remainSec = millisUntilFinished / 1000 + 1
            findViewById<TextView>(R.id.closeButton).text = "${remainSec}秒"
            // The background is cleared so only the number shows until onFinish puts the close
            // icon back.
            findViewById<TextView>(R.id.closeButton).background = null
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.closeButton).isClickable = true
            findViewById<TextView>(R.id.closeButton).text = ""
            findViewById<TextView>(R.id.closeButton).background =
                context.getDrawable(R.drawable.ic_alert_close)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        lp?.width = CommonUtils.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_get_coins_success)
        if (HBExpressAdManager.isAdPlacementEnable(Constants.AD_PLACEMENT_EXPRESS_ALERT)) {
            loadExpressAd()
            findViewById<RelativeLayout>(R.id.container).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            findViewById<RelativeLayout>(R.id.container).visibility = View.INVISIBLE
        }
        window?.setBackgroundDrawableResource(R.color.black_30)
        window?.setDimAmount(1f)
        findViewById<TextView>(R.id.coinsTextView).text = coins.toString()
        findViewById<TextView>(R.id.totalCoinsTextView).text = totalCoins.toString()
        findViewById<TextView>(R.id.moneyTextView).text = money
        // Both the constructor flag and the reward-video placement must be on, and the confirm
        // click repeats this same check so the button text and its action agree.
        if (doubleCoinsEnable && HBRewardVideoAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementRewardVideo)) {
            findViewById<TextView>(R.id.doubleCoinBubble).visibility = View.VISIBLE
            findViewById<TextView>(R.id.doubleCoinBubble).text = "X$coinsMultiple"
            findViewById<TextView>(R.id.confirmButton)?.background = context?.getDrawable(R.drawable.bg_button_yellow)
            findViewById<TextView>(R.id.confirmButton).text = "看视频翻倍"
            // This scales descLayout2 from 1 to 1.1 over 800 ms and back again, repeating until
            // dismiss cancels it.
            doubleValueAnimator = ValueAnimator.ofFloat(1f, 1.1f).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 800
                addUpdateListener { animation ->
                    val scale = animation.animatedValue as Float
                    findViewById<FrameLayout>(R.id.descLayout2).scaleX = scale
                    findViewById<FrameLayout>(R.id.descLayout2).scaleY = scale
                }
                start()
            }
        }
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
            EventBus.getDefault().post(CoinRefresh())
        }
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            if (doubleCoinsEnable && HBRewardVideoAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementRewardVideo)) {
                // This requires an owner activity, and showed casts it to MainActivity; the dialog
                // closes only once the video is shown, so on failure it stays open.
                AdHelper.instance.showRewardVideoAd(
                    ownerActivity!!,
                    "",
                    object : AdCallback {
                        override fun showed() {
                            (ownerActivity as MainActivity).getCoins(
                                TaskInfoFind.getTaskType(taskType),
                                TaskInfoFind.getTaskId(taskId),
                                true,
                                position,
                                0,
                                0
                            )
                            dismiss()

                        }

                        override fun failed() {

                        }
                    }
                )
            } else {
                dismiss()
            }
            // This is posted right after the click in both branches, without waiting for the video
            // result.
            EventBus.getDefault().post(CoinRefresh())
        }
    }

    override fun show() {
        super.show()
        // The timer starts on each show rather than in onCreate, so the countdown runs while the
        // dialog is visible.
        timer.start()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here stops ticks that would otherwise keep writing to the close button after
        // the dialog is gone.
        timer.cancel()
        doubleValueAnimator?.cancel()
    }

    override fun onFailed(message: String) {
        Log.e("adFail", "message:$message")
    }

    override fun onSucceed(ad: HBExpressAd) {
        // Clearing first keeps a second successful load from stacking ads in the container.
        findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
        ad.show(findViewById<FrameLayout>(R.id.adContainer), object : HBExpressAdListener {
            override fun onAdFailed(message: String) {
            }

            override fun onAdViewed() {
            }

            override fun onAdClicked() {
            }
        }, ownerActivity)
    }

    private fun loadExpressAd() {
        // The width is the screen width minus two dp2px(24f) margins, converted with px2dp, and
        // the 0f is passed unchanged as the second HBAdParams value.
        val adWidth = CommonUtils.px2dp(CommonUtils.screenWidth(context) - CommonUtils.dp2px(24f) * 2)
        HBExpressAdManager.loadAd(
            ownerActivity!!,
            Constants.AD_PLACEMENT_EXPRESS_ALERT,
            this,
            HBAdParams(adWidth, 0f)
        )
    }
}
