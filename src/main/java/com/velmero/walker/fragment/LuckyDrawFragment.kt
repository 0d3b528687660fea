/*
 * Runs a lucky-draw page with eight prize slots, a remaining-draw count with a countdown or
 * rewarded-video fallback, a fragment progress bar and a rotating winner ticker. getPrizeList
 * fills the slots and picks which of three states the page shows. getPrizeLamp starts the ticker.
 * A tap on start goes through startLuckDraw and startLuckDrawAnim, which begin stepping a
 * highlight round the slots through handler messages while fetchPrize asks the server for the
 * result and sets luckDrawPosition plus the pending coin or fragment amounts. handleMessage keeps
 * stepping until the highlight reaches that target, then shows the prize alert and refreshes the
 * page.
 */
package com.velmero.walker.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.beans.Prize
import com.velmero.walker.beans.TaskId
import com.velmero.walker.beans.TaskType
import com.velmero.walker.common.AdEnableEvent
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.common.alert.GetCoinsSuccessAlert
import com.velmero.walker.common.alert.GetFragmentSucceedAlert
import com.velmero.walker.common.alert.LuckDrawRulesAlert
import com.velmero.walker.data.GlobalData
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.CommonUtils
import com.velmero.walker.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnframework.utils.HBHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment is its own handler callback, so messages sent through handler come back to
 * handleMessage on this instance.
 */
class LuckyDrawFragment : Fragment(),HBHandler.IHandler {
    /**
     * Set in onCreateView and read by initView to find the bubble views.
     */
    var mBaseView: View? = null
    /**
     * Draws left as reported by the server; zero or less sends startLuckDraw down the countdown or
     * rewarded-video path.
     */
    var canLuckDrawCount = 0
    /**
     * Seconds until the next draw is allowed; any positive value blocks the rewarded-video path.
     */
    var countDownTime = 0
    /**
     * Keys 0 to 7 match the index of each entry in the server prize list, so entry i labels bubble
     * i.
     */
    val prizeBubbleMap: MutableMap<Int, TextView> = mutableMapOf()
    /**
     * Insertion order sets the slot index used by handleMessage, and the spin wraps at this list's
     * size.
     */
    val prizeSelectLayoutList: MutableList<LinearLayout> = mutableListOf()
    /**
     * One handler drives both the spin and the ticker loop, so onDestroy clears both with a single
     * call.
     */
    val handler = HBHandler(this)
    var countDownTimer: CountDownTimer? = null
    /**
     * Target slot (0-based) where the spin stops; -1 means no result yet, and since currentPos is
     * always between 0 and size-1, the spin never stops while it holds -1.
     */
    var luckDrawPosition = -1


    /**
     * Pending prize set by fetchPrize and read when the spin lands; incCoins 0 and incFragment "0"
     * mean nothing of that kind is pending, and both are reset after an alert is shown.
     */
    var incCoins = 0
    var userCoins = 0
    var incFragment = "0"


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

         mBaseView =  inflater.inflate(R.layout.fragment_luck_draw, container, false)
        return mBaseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView has to run before the two requests, because their callbacks write into
        // prizeBubbleMap and the views it looks up; registering here is paired with unregistering
        // in onDestroy.
        initView()
        getPrizeList()
        getPrizeLamp()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        // Each lookup throws if the view is missing, so a layout without one of these ids fails at
        // once rather than leaving a gap in the slot map.
        prizeBubbleMap[0] = mBaseView?.findViewById(R.id.luckDrawTextView1) ?: throw NullPointerException()
        prizeBubbleMap[1] = mBaseView?.findViewById(R.id.luckDrawTextView2) ?: throw NullPointerException()
        prizeBubbleMap[2] = mBaseView?.findViewById(R.id.luckDrawTextView3) ?: throw NullPointerException()
        prizeBubbleMap[3] = mBaseView?.findViewById(R.id.luckDrawTextView4) ?: throw NullPointerException()
        prizeBubbleMap[4] = mBaseView?.findViewById(R.id.luckDrawTextView5) ?: throw NullPointerException()
        prizeBubbleMap[5] = mBaseView?.findViewById(R.id.luckDrawTextView6) ?: throw NullPointerException()
        prizeBubbleMap[6] = mBaseView?.findViewById(R.id.luckDrawTextView7) ?: throw NullPointerException()
        prizeBubbleMap[7] = mBaseView?.findViewById(R.id.luckDrawTextView8) ?: throw NullPointerException()

        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout1))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout2))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout3))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout4))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout5))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout6))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout7))
        prizeSelectLayoutList.add(requireView().findViewById(R.id.luckDrawLayout8))

        // The express ad is loaded here only if the placement check passes; onAdEnableEvent
        // repeats the same check once ad settings arrive later.
        if(HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        }

        requireView().findViewById<ConstraintLayout>(R.id.startLuckDrawButtonLayout).setOnClickListener {
            startLuckDraw()
        }

        requireView().findViewById<ImageView>(R.id.rulesImageView).setOnClickListener {
            LuckDrawRulesAlert(requireContext()).show()
        }

        requireView().findViewById<Button>(R.id.withdrawHuaweiButton).setOnClickListener {
            ToastUtils.showToast("您的手机碎片还不够哦, 继续加油~")
        }
    }

    /**
     * Called on first show, when the countdown ends, after a draw lands, after a rewarded video
     * and after login; each call replaces count, countdown, progress and bubble texts from the
     * server's object with fragment, lotteryCount, seconds and list.
     */
    fun getPrizeList() {
        RequestManager.getInstance().getPrizeList(object : BaseCallback() {

            override fun onResponseSucceed(data: ResultData) {
                data.data?.let {
                    val prize = Prize()
                    prize.fragment = (it as JSONObject).getString("fragment")
                    prize.lotteryCount = it.getInt("lotteryCount")
                    prize.seconds = it.getInt("seconds")

                    val luckDrawCountTextView = requireView().findViewById<TextView>(R.id.luckDrawCountTextView)
                    luckDrawCountTextView.text = "剩余抽奖次数：${prize.lotteryCount}"
                    canLuckDrawCount = prize.lotteryCount
                    countDownTime = prize.seconds
                    // Three states: draws left shows the description image; no draws with seconds
                    // above zero shows the countdown; no draws and no seconds shows the
                    // watch-video group.
                    if (canLuckDrawCount == 0) {
                        val luckDrawDescImageView = requireView().findViewById<ImageView>(R.id.luckDrawDescImageView)
                        luckDrawDescImageView.visibility = View.GONE
                        if (countDownTime > 0) {
                            // The old timer is cancelled first so repeated refreshes never leave
                            // two timers writing the label.
                            countDownTimer?.cancel()
                            // Ticks once a second and formats minutes and zero-padded seconds: 125
                            // seconds gives 125000 ms, so 2 minutes and 5 seconds, shown as
                            // "2:05"; minutes are not capped, so 3700 seconds shows "61:40".
                            countDownTimer = object : CountDownTimer((countDownTime * 1000).toLong(), 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    val second = millisUntilFinished / 1000 % 60
                                    val builder = StringBuilder((millisUntilFinished / 1000 / 60).toString())
                                    builder.append(":")
                                    if (second < 10) {
                                        builder.append(0)
                                    }
                                    builder.append(second)
                                    requireView().findViewById<TextView?>(R.id.countDownDesc2)?.text = builder.toString()
                                }

                                override fun onFinish() {
                                    // When the countdown ends the page asks the server again
                                    // rather than assuming a draw is now free.
                                    getPrizeList()
                                }
                            }
                            countDownTimer?.start()
                            requireView().findViewById<Group>(R.id.watchVideoGroup).visibility = View.GONE
                            requireView().findViewById<Group>(R.id.countDownGroup).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<Group>(R.id.countDownGroup).visibility = View.GONE
                            requireView().findViewById<Group>(R.id.watchVideoGroup).visibility = View.VISIBLE
                        }
                    } else {
                        requireView().findViewById<Group>(R.id.countDownGroup).visibility = View.GONE
                        requireView().findViewById<Group>(R.id.watchVideoGroup).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.luckDrawDescImageView).visibility = View.VISIBLE
                    }

                    requireView().findViewById<TextView?>(R.id.huaweiFragmentProgressTextView)?.text = "${prize.fragment}/10"
                    val percent = prize.fragment.toDouble() * 100 / 10
                    requireView().findViewById<ProgressBar>(R.id.progressBar).progress = percent.toInt()

                    val listArray: JSONArray = it.getJSONArray("list")
                    val count = listArray.length()

                    // Bubbles are filled in array order, not by the position field; entries past
                    // index 7 have no bubble, so the null-safe call skips them.
                    for (i in 0 until count) {
                        val listBean = prize.PrizeList()
                        listBean.taskId = listArray.getJSONObject(i).optInt("taskId")
                        listBean.taskType = listArray.getJSONObject(i).optInt("taskType")
                        listBean.type = listArray.getJSONObject(i).optInt("type")
                        listBean.position = listArray.getJSONObject(i).optInt("position")

                        // Type 1 is a coin prize and gets a coin label; any other type is treated
                        // as a phone fragment prize.
                        if (listBean.type == 1) {
                            listBean.coins = listArray.getJSONObject(i).optInt("coins")
                            prizeBubbleMap[i]?.text = "金币${listBean.coins}"
                        } else {
                            listBean.fragment = listArray.getJSONObject(i).optString("fragment")

                            prizeBubbleMap[i]?.text = "手机碎片X${listBean.fragment}"
                        }
                    }
                }
            }
        })

    }

    /**
     * 奖池内中奖用户展示
     */
    var luckDrawWinnerList: MutableList<String> = mutableListOf()
    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer and dropping all pending handler messages keeps ticks, spin steps and
        // ticker steps from reaching a destroyed view.
        countDownTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }
    /**
     * The response data is turned into a string and parsed with Gson as a JSON array of strings,
     * one line per winner.
     */
    private fun getPrizeLamp() {
        RequestManager.getInstance().getPrizeLamp(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                if (data.code == 0) {
                    val result = data.data.toString()
                    val type = object : TypeToken<List<String>>() {

                    }.type
                    val list = Gson().fromJson<List<String>>(result, type)
                    // Clearing before adding makes a repeated fetch replace the ticker lines
                    // instead of appending to them.
                    luckDrawWinnerList.clear()
                    luckDrawWinnerList.addAll(list)

                    if (!luckDrawWinnerList.isEmpty()) {
                        // The factory builds the two TextViews the switcher takes turns showing,
                        // with small white text.
                        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).setFactory {
                            val t = TextView(requireContext())
                            t.setTextSize(10.66f)
                            t.setTextColor(resources.getColor(R.color.white))
                            t
                        }
                        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).setText(luckDrawWinnerList[0])
                        createTextSwitcherAnimation()

                        // The loop message carries the index now on screen, 0 here, so the first
                        // tick two seconds later shows index 1.
                        val message = handler.obtainMessage()
                        message.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
                        message.obj = 0
                        handler.sendMessageDelayed(message, 2000)
                    }
                }
            }
        })


    }

    private fun loadExpressAd() {
        val screenWidth = CommonUtils.screenWidth(activity)
        // Ad width is the screen width less a 24dp margin on each side, passed to the ad
        // parameters in dp.
        val adWidth = CommonUtils.px2dp(screenWidth - CommonUtils.dp2px(24f) * 2)
        HBExpressAdManager.loadAd(
            requireActivity(),
            Constants.AD_PLACEMENT_EXPRESS_LUCK_DRAW_BOTTOM,
            object : HBAdLoadListener<HBExpressAd> {
                override fun onSucceed(ad: HBExpressAd) {
                    // The answer may come after the page is gone (the user left while it
                    // loaded); there is then no view to show it in.
                    if (view?.findViewById<FrameLayout>(R.id.container) != null) {
                        requireView().findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE
                        // Old views are removed before showing, so a second load, such as one
                        // after onAdEnableEvent, replaces the ad instead of stacking it.
                        requireView().findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                        ad.show(requireView().findViewById(R.id.adContainer), object : HBExpressAdListener {
                            override fun onAdFailed(message: String) {
                                view?.findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE
                            }

                            override fun onAdViewed() {
                                // Once the ad is seen, the layout's minimum height grows by half
                                // the ad container's height: a 800 px layout with a 300 px
                                // container gets a minimum of 950; it does nothing if the view is
                                // already gone.
                                val constraintLayoutLuck = view?.findViewById<ConstraintLayout>(R.id.constraintLayoutLuck) ?: return
                                constraintLayoutLuck.minHeight = constraintLayoutLuck.height + requireView().findViewById<FrameLayout>(R.id.container).height * 1 / 2
                            }

                            override fun onAdClicked() {

                            }
                        }, activity)
                    }

                }

                // A load failure is ignored, so the container keeps whatever visibility the layout
                // gives it.
                override fun onFailed(message: String) {
                }
            },
            HBAdParams(adWidth, 0f)
        )
    }

    fun startLuckDraw() {
        // A pending spin message means a spin is still running; after landing none is rescheduled,
        // so this check clears by itself.
        if (handler.hasMessages(MESSAGE_START_LUCK_DRAW_ANIM)) {
            ToastUtils.showToast("抽奖进行中~")
            return
        }
        // With no draws left the button never spins: either a message is shown, or a rewarded
        // video is offered when ads are on and no countdown runs.
        if (canLuckDrawCount <= 0) {
            if (!HBAdConfigManager.adEnable) {
                ToastUtils.showToast("明天再来抽奖吧~")
                return
            }
            if (countDownTime > 0) {
                ToastUtils.showToast("抽奖倒计时中，过会再来试试手气吧~")
                return
            }

            context?.let {
                AdHelper.getInstance().showRewardVideoAd(it as Activity, "", object : AdCallback {
                    override fun showed() {
                        // Only after the video is shown is the server told, and the page is
                        // refreshed so the new draw count comes from the server.
                        RequestManager.getInstance().prizeWatchVideo(object : BaseCallback() {
                            override fun onResponseSucceed(data: ResultData) {
                                getPrizeList()
                            }
                        })
                    }

                    override fun failed() {
                    }
                })
            }
            // The ad path returns without spinning; the user presses again once the refreshed
            // count is above zero.
            return
        }

        startLuckDrawAnim()

    }


    private fun startLuckDrawAnim() {
        val message = handler.obtainMessage()
        message.what = MESSAGE_START_LUCK_DRAW_ANIM
        // The first step starts from the previous target, so a spin picks up where the last one
        // stopped: a last stop at 3 makes 4 the first slot lit.
        message.obj = luckDrawPosition
        handler.sendMessageDelayed(message, 100)

        // The target is reset only after it is copied into the message, and before fetchPrize
        // runs, so no old target can end the new spin early.
        luckDrawPosition = -1
        fetchPrize()
    }

    val MESSAGE_START_LUCK_DRAW_ANIM = 1024
    val MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP = 1025
    /**
     * Spin steps and ticker steps share this method and are told apart by their what codes.
     */
    override fun handleMessage(message: Message) {
        if (message.what == MESSAGE_START_LUCK_DRAW_ANIM) {
            // On the very first spin prePos is -1, so no slot is dimmed and the first slot lit is
            // 0.
            val prePos = (message.obj as Int)
            if (prePos >= 0 && prePos < prizeSelectLayoutList.size) {
                prizeSelectLayoutList[prePos].background = context?.getDrawable(R.drawable.bg_luckdraw_unselected)
            }
            // Stepping wraps: prePos 7 in an eight-slot list lights slot 0 next.
            val currentPos = if (prePos == prizeSelectLayoutList.size - 1) 0 else prePos + 1
            prizeSelectLayoutList[currentPos].background = context?.getDrawable(R.drawable.bg_luckdraw_selected)
            // Landing on the target ends the spin, with the alert of a pending coin or fragment
            // prize if there is one.
            if (currentPos == luckDrawPosition) {
                // 中奖了
                if (incCoins != 0) {
                    // After the coin alert, the page refresh, the reset of pending values and the
                    // removal of spin messages make this landing the end of the spin.
                    GetCoinsSuccessAlert(requireActivity(), TaskId.LUCK_DRAW.value, TaskType.UNKNOWN.value, prePos, incCoins, userCoins, "${GlobalData.userCoins.money}元", false, "").apply {
                        ownerActivity = requireActivity()
                    }.show()

                    getPrizeList()
                    incCoins = 0
                    incFragment = "0"

                    handler.removeMessages(MESSAGE_START_LUCK_DRAW_ANIM)
                    return
                }
                if (incFragment != "0") {
                    GetFragmentSucceedAlert(requireActivity(), incFragment).apply {
                        ownerActivity = requireActivity()
                    }.show()
                    getPrizeList()
                    incCoins = 0
                    incFragment = "0"
                    handler.removeMessages(MESSAGE_START_LUCK_DRAW_ANIM)
                    return
                }
                // Returning without sending a new message ends the loop, leaving the target slot
                // lit; this happens when no coin or fragment prize is pending.
                return
            }

            // One step every 100 ms; since a successful fetch sets the target after a 1000 ms
            // delay, a spin normally runs about ten steps or more before it can land.
            val message = handler.obtainMessage()
            message.what = MESSAGE_START_LUCK_DRAW_ANIM
            message.obj = currentPos
            handler.sendMessageDelayed(message, 100)
        } else if (message.what == MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP) {
            // The message holds the index now shown; the next one wraps to 0 after the last entry,
            // so with three lines the order is 0, 1, 2, 0, and the loop runs until onDestroy
            // clears the handler.
            val nextPos = (message.obj as Int)
            val newPos = if (nextPos == luckDrawWinnerList.size - 1) 0 else nextPos + 1
            requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).setText(luckDrawWinnerList[newPos])

            val message = handler.obtainMessage()
            message.what = MESSAGE_START_LUCK_DRAW_WINNER_INFO_LOOP
            message.obj = newPos
            handler.sendMessageDelayed(message, 2000)
        }
    }

    fun createTextSwitcherAnimation() {
        // Before the first layout pass the height is 0, so the switcher is measured with
        // unspecified specs to get a usable height.
        var height = requireView().findViewById<TextSwitcher?>(R.id.hornTextSwitcher)?.height ?: 0
        if (height <= 0) {
            requireView().findViewById<TextSwitcher?>(R.id.hornTextSwitcher)?.measure(0, 0)
            height = requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).measuredHeight
        }
        val inAnimationSet = AnimationSet(true)
        val outAnimationSet = AnimationSet(true)
        val alphaInAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
        // New text fades in while sliding up from one switcher height below to its place; with a
        // height of 30 it moves from y 30 to 0.
        val translateInAnimation: Animation =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                0.0f,
                Animation.ABSOLUTE,
                height.toFloat(),
                Animation.ABSOLUTE,
                0.0f
            )
        inAnimationSet.addAnimation(alphaInAnimation)
        inAnimationSet.addAnimation(translateInAnimation)
        inAnimationSet.setDuration(500)
        val alphaOutAnimation =
            AlphaAnimation(1.0f, 0.0f)
        // Old text fades out while sliding from its place up by one height, 0 to -30 in that
        // example, so both lines move the same way during the 500 ms switch.
        val translateOutAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            0.0f,
            Animation.ABSOLUTE,
            (-height).toFloat()
        )
        outAnimationSet.addAnimation(alphaOutAnimation)
        outAnimationSet.addAnimation(translateOutAnimation)
        outAnimationSet.setDuration(500)
        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).setInAnimation(inAnimationSet)
        requireView().findViewById<TextSwitcher>(R.id.hornTextSwitcher).setOutAnimation(outAnimationSet)
    }

    private fun fetchPrize() {
        RequestManager.getInstance().fetchPrize(object : BaseCallback() {
            override fun onResponseSucceed(data: ResultData) {
                if (data.code != 0) {
                    ToastUtils.showToast(data.msg)
                    // On an error the target becomes slot 0 and no prize is pending, so the spin
                    // stops at slot 0 without an alert.
                    luckDrawPosition = 0
                    return
                }
                // Type 1 stores the coin increase and the new coin balance; type 2 stores the
                // fragment increase; any other type leaves nothing pending, so the spin lands
                // without an alert.
                val prizeInfo = data.data as JSONObject
                val type = prizeInfo.optInt("type")
                if (type == 1) {
                    incCoins = prizeInfo.optInt("incrCoins")
                    userCoins = prizeInfo.optInt("coins")
                }
                if (type == 2) {
                    incFragment = prizeInfo.optString("incrFragment")
                }
                // The server position is 1-based and turned into a slot index, so position 5 lands
                // on slot 4; setting it one second later keeps the spin going for at least that
                // long.
                handler.postDelayed({
                    luckDrawPosition = prizeInfo.optInt("position") - 1
                }, 1000)
            }

            override fun onResponseFailed() {
                super.onResponseFailed()
                ToastUtils.showToast("服务出现异常了，请稍后再试")
                // On a failed request the target becomes slot 0 with nothing pending, so the spin
                // still stops instead of running forever.
                luckDrawPosition = 0
            }
        })
    }

    /**
     * 用户登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(event: LoginEvent) {
        // A login can change the draw count and prizes, so the whole prize state is fetched again.
        getPrizeList()
    }

    /**
     * 获得广告开关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEnableEvent(event: AdEnableEvent) {
        // Ad settings may arrive after the view was built, so the express ad load check runs again
        // here.
        if(HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        }
    }
}
