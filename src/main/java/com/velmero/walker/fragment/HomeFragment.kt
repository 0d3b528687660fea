/*
 * Drives the home screen of a step-and-coin app: it shows today's step statistics, a claim button,
 * four random coin bubbles, three flying coin bubbles, an express ad and a horizontal list of pass
 * levels. Data comes from WalkManager and GlobalData for steps and from RequestManager callbacks
 * for coins and levels; each response rewrites the matching views and restarts their
 * ValueAnimators. Claims always go through MainActivity.getCoins, often after an interstitial or
 * reward video ad. The bubble maps must be filled in initView before any request fills them.
 * EventBus events (login, coin refresh, coin update, ad enable) trigger the same reloads again.
 */
package com.velmero.walker.fragment

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.activity.MatchActivity
import com.velmero.walker.adapter.BreakthroughAdapter
import com.velmero.walker.beans.Breakthrough
import com.velmero.walker.beans.RandomCoins
import com.velmero.walker.beans.TaskId
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.beans.TaskType
import com.velmero.walker.common.AdEnableEvent
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.common.UserCoinUpdate
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.common.alert.GetCoinsSuccessAlert
import com.velmero.walker.common.stepcounter.WalkManager
import com.velmero.walker.data.GlobalData
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.CommonUtils
import com.velmero.walker.utils.ToastUtils
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.floor

class HomeFragment : Fragment() {
    /**
     * Root view returned by onCreateView; the other methods look views up through requireView
     * instead.
     */
    var mBaseView: View? = null

    /**
     * One animator per flying bubble slot, so a reload can cancel the old loop of that slot before
     * starting a new one.
     */
    var flyRedPackageViewAnimator1: ValueAnimator? = null
    var flyRedPackageViewAnimator2: ValueAnimator? = null
    var flyRedPackageViewAnimator3: ValueAnimator? = null

    //随机金币
    val randomCoinsBubbleMap = mutableMapOf<Int, TextView?>()
    /**
     * Every bob animator started for the random bubbles; the cancel methods walk this list.
     */
    val randomCoinBubbleAnimators = mutableListOf<ValueAnimator>()

    //飞行缝隙金币
    val flyCoinsTextViews = mutableListOf<TextView>()

    //金币领取弹框
    var getCoinsSuccessAlert: GetCoinsSuccessAlert? = null
    /**
     * Pulse of the claim button while enough steps are pending; null until the first pulse starts.
     */
    var getCoinButtonScaleAnimator: ValueAnimator? = null

    //闯关
    var breakthroughAdapter: BreakthroughAdapter? = null
    /**
     * Reused across reloads: cleared and refilled on each level response, then passed to a new
     * adapter.
     */
    var breakthroughList: MutableList<Breakthrough>? = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mBaseView = inflater.inflate(R.layout.fragment_home, container, false)
        return mBaseView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first: getActiveCoinList walks randomCoinsBubbleMap, which is empty
        // until initView fills it.
        initView()
        EventBus.getDefault().register(this)
        getActiveCoinList()
        stormPassLit()
        //更新步数等
        refreshStepInfo()
    }

    override fun onResume() {
        super.onResume()
        // Steps can change while another screen is on top, so the counters and the button are
        // rebuilt on every resume.
        refreshStepInfo()
    }

    private fun refreshStepInfo() {

        // Strictly more than 100 pending steps makes the button claimable; at exactly 100 the
        // button still shows the encouragement state.
        if (WalkManager.INSTANCE.todayStepInc > 100) {
            startMainButtonAnimation()
            // Label embeds the coin count todayStepInc / stepToCoinsRate, floored; for example
            // 3000 pending steps at a rate of 30 give 100 coins.
            requireView().findViewById<Button>(R.id.mainButton).text =
                "领取${floor((WalkManager.INSTANCE.todayStepInc / GlobalData.userCoins.stepToCoinsRate).toDouble()).toInt()}金币"
            // A new listener replaces the old one on each refresh, so a click always uses the
            // current branch.
            requireView().findViewById<Button>(R.id.mainButton).setOnClickListener {
                AdHelper.getInstance().showInterstitialAd(
                    requireActivity(),
                    Constants.INSTANCE.adPlacementInterstitialStepWithdraw,
                    object :
                        AdCallback {
                        override fun showed() {
                            // The ad callback may arrive after the fragment is detached; without a
                            // context there is no MainActivity to credit the coins through.
                            if (context != null) {
                                (context as MainActivity).getCoins(
                                    TaskType.STEP_EXCHANGE_COINS,
                                    TaskId.STEP_EXCHANGE_COINS,
                                    true, 0, WalkManager.INSTANCE.todayStepInc, 0
                                )
                                //更新上次领取金币时的步数
                                WalkManager.INSTANCE.lastGetCoinsStep = WalkManager.INSTANCE.todayStep
                            }
                        }

                        override fun failed() {
                        }
                    })
            }
        } else {
            // Stops the pulse when nothing is claimable; the scale stays wherever the animator was
            // cancelled.
            getCoinButtonScaleAnimator?.cancel()
            requireView().findViewById<Button>(R.id.mainButton).text = "继续努力"
            requireView().findViewById<Button>(R.id.mainButton).setOnClickListener {
                // The same interstitial placement is shown here with empty callbacks, followed by
                // a toast.
                AdHelper.getInstance().showInterstitialAd(
                    requireActivity(),
                    Constants.INSTANCE.adPlacementInterstitialStepWithdraw,
                    object :
                        AdCallback {
                        override fun showed() {

                        }

                        override fun failed() {
                        }
                    })
                ToastUtils.showToast("快去多多运动吧~")
            }
        }
        // The statistics below derive from todayStep, the full day count, while the button uses
        // todayStepInc, the steps not yet claimed.
        requireView().findViewById<TextView>(R.id.todayStepCount).text =
            WalkManager.INSTANCE.todayStep.toString()
        // Distance and calories are formatted with two decimals using the default locale.
        requireView().findViewById<TextView>(R.id.kilometreTextView).text = String.format(
            "%.2f",
            CommonUtils.getDistanceByStep(WalkManager.INSTANCE.todayStep)
        )
        // getTimeByStep is called twice, once for the hour part and once for the minute part.
        requireView().findViewById<TextView>(R.id.hourTextView)
            .text = CommonUtils.getTimeByStep(WalkManager.INSTANCE.todayStep).hour.toString()

        requireView().findViewById<TextView>(R.id.minTextView)
            .text = CommonUtils.getTimeByStep(WalkManager.INSTANCE.todayStep).min.toString()

        requireView().findViewById<TextView>(R.id.calorieTextView).text = String.format(
            "%.2f",
            CommonUtils.getCalorieByStep(WalkManager.INSTANCE.todayStep)
        )

    }

    private fun initView() {
        // Keys 0 to 3 are the slot indexes that getActiveCoinList matches against the response
        // array index.
        randomCoinsBubbleMap[0] = requireView().findViewById(R.id.coinLeftTop)
        randomCoinsBubbleMap[1] = requireView().findViewById(R.id.coinLeftBottom)
        randomCoinsBubbleMap[2] = requireView().findViewById(R.id.coinRightTop)
        randomCoinsBubbleMap[3] = requireView().findViewById(R.id.coinRightBottom)

        // Added in slot order, so list index equals the position value the server sends.
        flyCoinsTextViews.add(requireView().findViewById<TextView>(R.id.flyBubbleTextView1))
        flyCoinsTextViews.add(requireView().findViewById<TextView>(R.id.flyBubbleTextView2))
        flyCoinsTextViews.add(requireView().findViewById<TextView>(R.id.flyBubbleTextView3))
        requireView().findViewById<ImageView>(R.id.matchImageView)
            .setOnClickListener {
                val intent = Intent(activity, MatchActivity::class.java)
                // SINGLE_TOP with CLEAR_TOP brings an existing MatchActivity forward and removes
                // the activities above it, so repeated taps do not stack copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity?.startActivity(intent)
            }
        // Both the express ad and the flying bubbles load only when this placement is enabled;
        // onAdEnableEvent repeats the same check later.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
            getFlyRedPackageCoinsInfo()
        }
    }

    private fun loadExpressAd() {
        // Width available for the ad: screen width minus 24dp on each side, converted back to dp
        // and passed as the first HBAdParams value.
        val adHeight = CommonUtils.px2dp(CommonUtils.screenWidth(activity) - CommonUtils.dp2px(24F) * 2)
        HBExpressAdManager.loadAd(
            requireActivity(),
            Constants.INSTANCE.adPlacementExpressHomeBottom,
            object : HBAdLoadListener<HBExpressAd> {
                override fun onSucceed(ad: HBExpressAd) {
                    // The answer may come after the page is gone (the user left while it
                    // loaded); there is then no view to show it in.
                    if (view?.findViewById<FrameLayout>(R.id.container) != null) {
                        // The container is shown and the inner ad host emptied before showing, so
                        // a reload replaces the previous ad instead of adding to it.
                        requireView().findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
                        requireView().findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                        ad.show(requireView().findViewById(R.id.adContainer), object : HBExpressAdListener {
                            override fun onAdViewed() {
                                // Returns early if the view is gone by the time the ad is viewed.
                                val constraintLayout = view?.findViewById<ConstraintLayout>(R.id.constraintLayout) ?: return
                                // Grows the layout's minimum height by half the ad container
                                // height; for example a 1200px layout with a 300px container gets
                                // a minHeight of 1350px.
                                constraintLayout.minHeight = constraintLayout.height + requireView().findViewById<FrameLayout>(R.id.container).height * 1 / 2
                            }

                            override fun onAdClicked() {
                            }

                            override fun onAdFailed(message: String) {
                                // Hides the whole container on failure so no empty frame remains.
                                view?.findViewById<FrameLayout>(R.id.container)?.visibility = View.GONE
                            }
                        }, activity)
                    }
                }

                override fun onFailed(message: String) {
                }
            },
            HBAdParams(
                adHeight,
                0F
            )
        )
    }

    private fun getActiveCoinList() {
        // Listeners are bound before the request and read the tag at click time, so a bubble whose
        // tag was cleared ignores taps.
        for (i in 0 until randomCoinsBubbleMap.size) {
            val textView = randomCoinsBubbleMap[i]
            textView?.setOnClickListener {
                if (it?.tag != null && it.tag is RandomCoins) {
                    getRandomCoins(textView, it.tag as RandomCoins)
                }
            }
        }
        RequestManager.getInstance().getActiveCoinList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    var flag = false
                    // The array index i, not the parsed position, picks the slot; entries past
                    // index 3 find no view and are skipped by the safe calls.
                    for (i in 0 until (resultData.data as JSONArray).length()) {
                        val randomCoins = RandomCoins().apply {
                            coins =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("coins")
                            position =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("position")
                            taskId =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("task_id")
                            taskType =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("task_type")
                            doubleCoinsEnable =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("is_double")
                            status = (resultData.data as JSONArray).getJSONObject(i).optInt("status")
                        }
                        val textView = randomCoinsBubbleMap[i]
                        // A bubble is shown only when unclaimed (status 0) and worth more than 10
                        // coins; a 10-coin entry stays hidden and gets no tag.
                        if (randomCoins.status == 0 && randomCoins.coins > 10) {
                            textView?.apply {
                                visibility = View.VISIBLE
                                // The tag carries the parsed RandomCoins to the click listener,
                                // which passes it to getRandomCoins.
                                tag = randomCoins
                                background = activity?.getDrawable(R.drawable.ic_bubble_coins)
                                text = randomCoins.coins.toString()
                            }
                            flag = true
                        } else {
                            textView?.apply {
                                visibility = View.INVISIBLE
                                text = ""
                                tag = null
                            }
                        }
                    }
                    // Bobbing runs if at least one bubble is visible and stops when none are.
                    if (flag) {
                        startRandomCoinBubbleAnimation()
                    } else {
                        cancelRandomCoinBubbleAnimation()
                    }
                }
            }
        })
    }

    //飞行领取
    private fun getFlyRedPackageCoinsInfo() {
        RequestManager.getInstance().getFlyRedPackageCoinsInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    for (i in 0 until (resultData.data as JSONArray).length()) {
                        val randomCoins = RandomCoins().apply {
                            taskId =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("task_id")
                            taskType =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("task_type")
                            coins = (resultData.data as JSONArray).getJSONObject(i).optInt("coins")
                            position =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("position")
                            status = (resultData.data as JSONArray).getJSONObject(i).optInt("status")
                            doubleCoinsEnable =
                                (resultData.data as JSONArray).getJSONObject(i).optInt("is_double")
                        }
                        // position selects the bubble directly, so it is expected to be 0, 1 or 2.
                        val textView = flyCoinsTextViews[randomCoins.position]
                        var index: Int = randomCoins.position
                        var animator: ValueAnimator? = null
                        // Any positive amount shows a flying bubble, unlike the random bubbles,
                        // which need more than 10.
                        if (randomCoins.status == 0 && randomCoins.coins > 0) {
                            textView?.apply {
                                tag = randomCoins
                                text = randomCoins.coins.toString()
                                visibility = View.VISIBLE
                            }
                            textView?.setOnClickListener {
                                AdHelper.getInstance().showRewardVideoAd(
                                    activity!!,
                                    "",
                                    object : AdCallback {
                                        override fun showed() {
                                            // Hidden as soon as the video is shown, before the
                                            // reward request, so the bubble cannot be claimed
                                            // twice from the screen.
                                            textView.visibility = View.INVISIBLE
                                            if (activity != null) {
                                                (activity as MainActivity).getCoins(
                                                    TaskInfoFind.getTaskType(
                                                        randomCoins.taskType
                                                    ),
                                                    TaskInfoFind.getTaskId(randomCoins.taskId),
                                                    false,
                                                    randomCoins.position,
                                                    0,
                                                    0
                                                )
                                            }
                                        }

                                        override fun failed() {
                                        }
                                    })
                            }
                            // Each slot has its own offsets and duration so the three bubbles
                            // drift out of step; the old animator of that slot is cancelled first
                            // so reloads do not stack loops.
                            if (index == 0) {
                                flyRedPackageViewAnimator1?.cancel()
                                // Values 0 to 3 give AnimatorUpdate three equal segments of the
                                // duration, one per leg of the path.
                                flyRedPackageViewAnimator1 = ValueAnimator.ofFloat(
                                    0F, 1F,
                                    2F, 3F
                                )
                                // With 80dp and 40dp, slot 0 moves from the origin to (80,-40),
                                // then (160,40), then back to (0,0), so RESTART starts again where
                                // the loop ended.
                                val x = CommonUtils.dp2px(80F)
                                val y = CommonUtils.dp2px(40F)
                                flyRedPackageViewAnimator1?.addUpdateListener(
                                    AnimatorUpdate(
                                        textView,
                                        0,
                                        x.toFloat(),
                                        y.toFloat()
                                    )
                                )
                                flyRedPackageViewAnimator1?.duration = 8000
                                flyRedPackageViewAnimator1?.repeatCount =
                                    ValueAnimator.INFINITE
                                flyRedPackageViewAnimator1?.repeatMode =
                                    ValueAnimator.RESTART
                                animator = flyRedPackageViewAnimator1
                            } else if (index == 1) {
                                flyRedPackageViewAnimator2?.cancel()
                                flyRedPackageViewAnimator2 = ValueAnimator.ofFloat(
                                    0F, 1F,
                                    2F, 3F
                                )
                                // Slot 1 with 60dp each way goes from (0,0) to (120,0), then
                                // (60,60), then back to the origin.
                                val x = CommonUtils.dp2px(60F)
                                val y = CommonUtils.dp2px(60F)
                                flyRedPackageViewAnimator2?.addUpdateListener(
                                    AnimatorUpdate(
                                        textView,
                                        1,
                                        x.toFloat(),
                                        y.toFloat()
                                    )
                                )
                                flyRedPackageViewAnimator2?.duration = 7500
                                flyRedPackageViewAnimator2?.repeatCount =
                                    ValueAnimator.INFINITE
                                flyRedPackageViewAnimator2?.repeatMode =
                                    ValueAnimator.RESTART
                                animator = flyRedPackageViewAnimator2
                            } else if (index == 2) {
                                flyRedPackageViewAnimator3?.cancel()
                                flyRedPackageViewAnimator3 = ValueAnimator.ofFloat(
                                    0F, 1F,
                                    2F, 3F
                                )
                                // Slot 2 mirrors slot 0 to the left: (0,0) to (-50,-70), then
                                // (-100,70), then back to the origin.
                                val x = CommonUtils.dp2px(50F)
                                val y = CommonUtils.dp2px(70F)
                                flyRedPackageViewAnimator3?.addUpdateListener(
                                    AnimatorUpdate(
                                        textView,
                                        2,
                                        x.toFloat(),
                                        y.toFloat()
                                    )
                                )
                                flyRedPackageViewAnimator3?.duration = 8500
                                flyRedPackageViewAnimator3?.repeatCount =
                                    ValueAnimator.INFINITE
                                // Only this slot reverses, so it retraces its path backwards
                                // instead of restarting it.
                                flyRedPackageViewAnimator3?.repeatMode =
                                    ValueAnimator.REVERSE
                                animator = flyRedPackageViewAnimator3
                            }
                            // animator stays null for a position outside 0 to 2, so nothing starts
                            // in that case.
                            animator?.start()
                        } else {
                            textView?.apply {
                                // Unclaimed or empty entries hide their bubble and clear its text
                                // and tag.
                                visibility = View.INVISIBLE
                                text = ""
                                tag = null
                            }
                        }
                    }
                }
            }
        })
    }

    private fun stormPassLit() {
        //闯关
        RequestManager.getInstance().stormPassList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    // Clearing first keeps repeated responses from appending duplicate levels.
                    breakthroughList?.clear()
                    // Unlike the coin lists, data here is an object holding the stormPassList
                    // array.
                    val array = (resultData.data as JSONObject).getJSONArray("stormPassList")
                    var currentIndex = 0
                    for (i in 0 until array.length()) {
                        val breakthrough = Breakthrough()
                        breakthrough.apply {
                            coins = array.getJSONObject(i).optInt("coins")
                            adType = array.getJSONObject(i).optInt("adType")
                            checkPoint = array.getJSONObject(i).optInt("checkPoint")
                            status = array.getJSONObject(i).optInt("status")
                            taskId = array.getJSONObject(i).optInt("taskId")
                            taskType = array.getJSONObject(i).optInt("taskType")
                            vendorType = array.getJSONObject(i).optInt("vendorType")
                        }
                        // currentIndex becomes one past the last level with status 1: statuses
                        // [1,1,0,0] give 2, [1,0,1] give 3, and no 1 at all gives 0.
                        if (breakthrough.status == 1) {
                            currentIndex = i + 1
                        }
                        breakthroughList?.add(breakthrough)
                    }
                    // A new adapter and a new horizontal layout manager are set on each response,
                    // replacing the previous ones.
                    breakthroughAdapter = BreakthroughAdapter()
                    breakthroughAdapter?.setDataList(
                        breakthroughList!!,
                        currentIndex,
                        requireContext()
                    )
                    requireView().findViewById<RecyclerView>(R.id.breakthroughRecyclerView).layoutManager =
                        LinearLayoutManager(
                            context,
                            RecyclerView.HORIZONTAL, false
                        )
                    requireView().findViewById<RecyclerView>(R.id.breakthroughRecyclerView).adapter =
                        breakthroughAdapter

                }

            }
        })
    }


    //随机金币
    private fun getRandomCoins(textView: TextView?, randomCoins: RandomCoins) {
        // A new player is made per tap and prepared synchronously from the bundled coin sound
        // resource.
        val player = MediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)

        if (activity != null) {
            player.setDataSource(
                requireActivity(),
                Uri.parse("android.resource://${activity?.packageName}/${R.raw.coin}")
            )
            player.prepare()
            // Releases the player once the sound ends; each tap owns its own player.
            player.setOnCompletionListener { p -> p.release() }

            val am = (activity?.getSystemService(Context.AUDIO_SERVICE)) as AudioManager?
            am?.let {
                // Volume is the music stream's current level over its maximum, for example 6 out
                // of 15 gives 0.4 on both channels.
                val volume =
                    it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / it.getStreamMaxVolume(
                        AudioManager.STREAM_MUSIC
                    )
                player.setVolume(volume, volume)
                // The claim request is sent only when the AudioManager is available, right after
                // the sound starts.
                player.start()
                (activity as MainActivity).getCoins(
                    TaskType.RANDOM_COINS,
                    TaskId.RANDOM_COINS,
                    false,
                    randomCoins.position,
                    0,
                    0
                )
                // Clearing the tag makes the click listener set in getActiveCoinList ignore
                // further taps on this bubble.
                textView?.tag = null
                textView?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Maps the animated value 0..3 to a translation path for one flying bubble; position selects
     * the path, and floatX and floatY scale it.
     */
    inner class AnimatorUpdate(
        var textView: TextView,
        var position: Int,
        var floatX: Float,
        var floatY: Float
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // Defaults to floatY and is only kept if the value lies outside every segment; the
            // branch conditions overlap at 1 and 2, so the earlier branch wins there.
            var translationY = floatY
            val value = animation?.animatedValue as Float
            if (position == 0) {
                if (value >= 0 && value <= 1) {
                    // Position 0, first leg: right by floatX and up by floatY, linear in value.
                    textView?.translationX = floatX * value
                    translationY = -floatY * value
                } else if (value >= 1 && value <= 2) {
                    textView?.translationX = floatX + floatX * (value - 1)
                    translationY = -floatY + 2 * floatY * (value - 1)
                } else if (value >= 2 && value <= 3) {
                    textView?.translationX =
                        floatX * 2 + floatX * -2 * (value - 2)
                    translationY = floatY + floatY * -1 * (value - 2)
                }
                textView?.translationY = translationY
            } else if (position == 1) {
                // Position 1 sets no vertical offset in the first leg; the vertical offset stays
                // at 0, where the previous loop ended.
                if (value >= 0 && value <= 1) {
                    // only moves horizontally in the first segment
                    textView?.translationX = floatX * 2 * value
                } else {
                    if (value >= 1 && value <= 2) {
                        textView?.translationX =
                            floatX * 2 + floatX * -1 * (value - 1)
                        translationY = floatY * (value - 1)
                    } else if (value >= 2 && value <= 3) {
                        textView?.translationX = floatX + floatX * -1 * (value - 2)
                        translationY = floatY + floatY * -1 * (value - 2)
                    }
                    textView?.translationY = translationY
                }
            } else if (position == 2) {
                if (value >= 0 && value <= 1) {
                    // Position 2 uses the same legs as position 0 with the horizontal sign
                    // flipped.
                    textView?.translationX = -floatX * value
                    translationY = -floatY * value
                } else if (value >= 1 && value <= 2) {
                    textView?.translationX = -floatX + -floatX * (value - 1)
                    translationY = -floatY + 2 * floatY * (value - 1)
                } else if (value >= 2 && value <= 3) {
                    textView?.translationX =
                        floatX * -2 + floatX * 2 * (value - 2)
                    translationY = floatY + floatY * -1 * (value - 2)
                }
                textView?.translationY = translationY
            }
        }
    }

    private fun startRandomCoinBubbleAnimation() {
        // Cancels the earlier loops so a reload does not run two bob animations on one bubble.
        randomCoinBubbleAnimators.forEach {
            it.cancel()
        }
        var index = 1
        // Every slot bobs, whether visible or not; mutableMapOf keeps insertion order, so the
        // delays alternate from slot 0 to slot 3.
        randomCoinsBubbleMap.values.forEach {
            // Moves the bubble down between 1px and 4dp and back, 800ms each way, indefinitely.
            val start = ValueAnimator.ofFloat(
                1F,
                CommonUtils.dp2px(4F).toFloat()
            )
            start.repeatCount = ValueAnimator.INFINITE
            start.repeatMode = ValueAnimator.REVERSE
            // Odd counts get 1600ms, even counts 800ms, so neighbouring bubbles bob out of phase:
            // slots 0 and 2 start later than slots 1 and 3.
            if (index % 2 == 0) {
                start.setStartDelay(800)
            } else {
                start.setStartDelay(1600)
            }
            index++
            start.duration = 800
            start.addUpdateListener { animation ->
                if (it != null && animation?.animatedValue != null) {
                    it.translationY = animation.animatedValue as Float
                }
            }
            start.start()
            randomCoinBubbleAnimators.add(start)
        }
    }

    fun cancelRandomCoinBubbleAnimation() {
        randomCoinBubbleAnimators.forEach {
            it.cancel()
        }
    }

    /**
     * Pulses the claim button between scale 1 and 1.1; the old pulse is cancelled first so
     * repeated refreshes do not stack animators.
     */
    fun startMainButtonAnimation() {
        getCoinButtonScaleAnimator?.cancel()
        getCoinButtonScaleAnimator = ValueAnimator.ofFloat(1F, 1.1F)
        getCoinButtonScaleAnimator?.repeatCount = ValueAnimator.INFINITE
        getCoinButtonScaleAnimator?.repeatMode = ValueAnimator.REVERSE
        getCoinButtonScaleAnimator?.duration = 800
        getCoinButtonScaleAnimator?.addUpdateListener {
            val animatedValue = it.animatedValue
            // Looks the button up on every frame through requireView, so the pulse must stop
            // before the view is destroyed.
            requireView().findViewById<Button>(R.id.mainButton).scaleX = animatedValue as Float
            requireView().findViewById<Button>(R.id.mainButton).scaleY = animatedValue
        }
        getCoinButtonScaleAnimator?.start()
    }

    /**
     * Stops every infinite animator when the view goes away, because their listeners write to
     * views of this layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelRandomCoinBubbleAnimation()
        flyRedPackageViewAnimator1?.cancel()
        flyRedPackageViewAnimator2?.cancel()
        flyRedPackageViewAnimator3?.cancel()
        getCoinButtonScaleAnimator?.cancel()
    }

    /**
     * After login, the three server lists are fetched again for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(event: LoginEvent) {
        getActiveCoinList()
        getFlyRedPackageCoinsInfo()
        stormPassLit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCoinStatus(event: CoinRefresh) {
        stormPassLit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserCoin(event: UserCoinUpdate) {
        // The claim button and the counters depend on the user's coin data, so they are rebuilt
        // here.
        refreshStepInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEnableEvent(event: AdEnableEvent) {
        // The placement may become enabled after initView has run; this repeats the same gated
        // load of the ad and the flying bubbles.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
            getFlyRedPackageCoinsInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriber registered in onViewCreated stays registered until the fragment itself is
        // destroyed, not just its view.
        EventBus.getDefault().unregister(this)
    }
}
