/*
 * Shows the daily check-in reward dialog, which has the day count and coins just earned, the
 * user's coin total and money, a close button and, when allowed, a button that plays a reward
 * video to double the coins. When the alert express ad placement is enabled, onCreate loads an ad
 * whose result comes back to onSucceed or onFailed. The close button then stays locked until the
 * three-second timer, started by show(), finishes. Closing the dialog, or watching the reward
 * video, dismisses it and posts a CoinRefresh event.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.SignTask
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.data.GlobalData
import com.velmero.walker.utils.CommonUtils
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * The dialog is its own ad load listener, so loadExpressAd passes this and the load result arrives
 * in onSucceed or onFailed.
 */
class CheckInAlert(
    context: Context,
    signInfo: SignTask.SignInfo,
    signDays: Int,
    doubleCoinsEnable: Boolean
) : BaseAlertDialog(context), HBAdLoadListener<HBExpressAd> {

    var doubleCoinsEnable: Boolean = doubleCoinsEnable
    var signInfo: SignTask.SignInfo? = signInfo
    var signDays: Int = signDays

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.attributes?.width = CommonUtils.screenWidth(context)
        // Assigning the attributes back is what makes the window apply the width changed on the
        // line above.
        window?.attributes = window?.attributes
        setContentView(R.layout.alert_check_in)
        // With the ad, the close button is locked and the container is shown. Without it, the
        // button works at once and the dialog can be cancelled.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.AD_PLACEMENT_EXPRESS_ALERT)) {
            findViewById<TextView>(R.id.closeButton).isClickable = false
            loadExpressAd()
            findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.closeButton).isClickable = true
            findViewById<FrameLayout>(R.id.container).visibility = View.INVISIBLE
            setCancelable(true)
        }
        window?.setBackgroundDrawableResource(R.color.black_30)
        window?.setDimAmount(1.0f)
        findViewById<TextView>(R.id.getMoney).text = "已签到${signDays}天, 获得"
        findViewById<TextView>(R.id.getMoneyCoins).text = "${signInfo?.coins}金币"
        // The pattern groups thousands, so 12345 coins display as 12,345.
        val decimal = DecimalFormat("#,###")
        findViewById<TextView>(R.id.coinCountTextView).text = "${decimal.format(GlobalData.userCoins.coins)}"
        findViewById<TextView>(R.id.currentMoneyTextView).text = "${GlobalData.userCoins.money}元"
        findViewById<TextView>(R.id.closeButton).apply {
            setOnClickListener {
                // The interstitial is only requested. The dialog dismisses right away without
                // waiting for showed or failed, and CoinRefresh lets subscribers reload their coin
                // figures.
                AdHelper.instance.showInterstitialAd(
                    ownerActivity!!,
                    Constants.INSTANCE.adPlacementInterstitialStepWithdraw,
                    object : AdCallback {
                        override fun showed() {
                        }

                        override fun failed() {
                        }
                    })
                dismiss()
                EventBus.getDefault().post(CoinRefresh())
            }
            // setOnClickListener makes the button clickable; with the ad it stays locked until
            // the timer's onFinish.
            isClickable = !HBExpressAdManager.isAdPlacementEnable(Constants.AD_PLACEMENT_EXPRESS_ALERT)
        }
        // The button needs both the caller's flag and an enabled reward placement. Otherwise it is
        // GONE and takes no layout space.
        if (this.doubleCoinsEnable && HBRewardVideoAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementRewardVideo)) {
            findViewById<TextView>(R.id.doubleCoinButton).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    AdHelper.instance.showRewardVideoAd(ownerActivity!!, "", object : AdCallback {
                        override fun showed() {
                            // Coins are claimed through MainActivity.getCoins, which needs the
                            // owner to be a MainActivity. If the owner or signInfo is null,
                            // nothing is claimed and the dialog stays open.
                            if (ownerActivity != null && signInfo != null) {
                                (ownerActivity as MainActivity).getCoins(
                                    TaskInfoFind.getTaskType(signInfo!!.taskType),
                                    TaskInfoFind.getTaskId(signInfo!!.taskId),
                                    true,
                                    0,
                                    0,
                                    signInfo!!.signDay
                                )
                                this@CheckInAlert.dismiss()
                                EventBus.getDefault().post(CoinRefresh())
                            }
                        }

                        override fun failed() {
                        }
                    })
                }
            }
        } else {
            findViewById<TextView>(R.id.doubleCoinButton).visibility = View.GONE
        }
    }

    override fun show() {
        super.show()
        // The countdown starts on display rather than at construction, so the lock lasts three
        // seconds of visible time.
        timer.start()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling keeps onTick and onFinish from changing the views of a dismissed dialog.
        timer.cancel()
    }

    private val timer: CountDownTimer

    /**
     * This block runs during construction. The timer is only used in show and dismiss, which run
     * after it is assigned.
     */
    init {
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value, so +1 rounds it up. With 2,950 ms left the
                // result is 2 + 1 = 3, and with 950 ms it is 1, so the label reads 3, 2, 1 instead
                // of 2, 1, 0.
                val time = millisUntilFinished / 1000 + 1
                findViewById<TextView>(R.id.closeButton).text = "${time}秒"
                // The close icon is removed so the countdown text shows; onFinish puts it back.
                findViewById<TextView>(R.id.closeButton).background = null
            }

            override fun onFinish() {
                // The button unlocks when the timer ends, whether or not the ad loaded.
                findViewById<TextView>(R.id.closeButton).isClickable = true
                findViewById<TextView>(R.id.closeButton).text = ""
                findViewById<TextView>(R.id.closeButton).background =
                    context.getDrawable(R.drawable.ic_alert_close)
            }
        }
    }

    override fun onFailed(message: String) {
        // A failed load is only logged. The container stays visible, and the timer still unlocks
        // the button.
        Log.e("adFail", "message:$message")
    }

    override fun onSucceed(ad: HBExpressAd) {
        // Clearing old views first means a second successful load replaces the ad instead of
        // stacking on top of it.
        findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
        ad.show(
            findViewById<FrameLayout>(R.id.adContainer),
            object : HBExpressAdListener {
                override fun onAdViewed() {

                }

                override fun onAdClicked() {

                }

                override fun onAdFailed(message: String) {

                }
            }, ownerActivity
        )
    }

    private fun loadExpressAd() {
        // The ad width is the screen width minus 24dp on each side, converted to dp. For example,
        // 1080 px at density 3 gives 1080 − 144 = 936 px, which is 312 dp.
        HBExpressAdManager.loadAd(
            ownerActivity!!,
            Constants.AD_PLACEMENT_EXPRESS_ALERT,
            this,
            HBAdParams(
                CommonUtils.px2dp(
                    CommonUtils.screenWidth(context) -
                            CommonUtils.dp2px(24f) * 2
                ), 0f
            )
        )
    }
}
