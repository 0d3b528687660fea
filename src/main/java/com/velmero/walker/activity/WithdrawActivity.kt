/*
 * Lets a user turn coins into a cash payout. On creation it sets up a three-column grid of amounts
 * and requests the cash config. The response replaces the amount list, rate, balances and notices,
 * then refreshView selects the first amount and starts a notice ticker. The ticker runs on handler
 * messages: each one shows a notice and posts the next one two seconds later, wrapping back to the
 * start, until onDestroy clears them. The withdraw button sends the selected amount and then
 * reloads the config; without a login it opens a login alert instead, which a LoginEvent later
 * dismisses.
 */
package com.velmero.walker.activity

import android.os.Bundle
import android.os.Message
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.GridLayoutManager

import com.velmero.walker.R
import com.velmero.walker.adapter.WithdrawAdapter
import com.velmero.walker.beans.Withdraw
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.common.alert.WeChatLoginAlert
import com.velmero.walker.data.GlobalData
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.prinotec.cnframework.utils.HBHandler

import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class WithdrawActivity : BaseActivity(), HBHandler.IHandler {
    private val toolbarTitle by lazy { findViewById<TextView>(R.id.toolbarTitle) }
    private val toolbarBack by lazy { findViewById<android.view.View>(R.id.toolbarBack) }
    private val withdrawMoneyGrid by lazy { findViewById<RecyclerView>(R.id.withdrawMoneyGrid) }
    private val needCoinsTextView by lazy { findViewById<TextView>(R.id.needCoinsTextView) }
    private val playViewCountTextView by lazy { findViewById<android.view.View>(R.id.playViewCountTextView) }
    private val withdrawButton by lazy { findViewById<android.view.View>(R.id.withdrawButton) }
    private val coinCountTextView by lazy { findViewById<TextView>(R.id.coinCountTextView) }
    private val currentMoneyTextView by lazy { findViewById<TextView>(R.id.currentMoneyTextView) }
    private val noticeTextSwitcher by lazy { findViewById<android.widget.TextSwitcher>(R.id.noticeTextSwitcher) }
    private var videoNumForCash: Int = 0
    var weChatLoginAlert: WeChatLoginAlert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        initView()
        EventBus.getDefault().register(this)
    }

    private var withdrawAdapter: WithdrawAdapter? = null

    private var cashList: MutableList<Withdraw> = ArrayList()

    /**
     * Balance texts are kept as the raw strings from the config response and are only shown, never
     * parsed.
     */
    private var userCoins = ""
    private var userMoney = ""
    var payment = ""
    /**
     * Coins needed per one unit of payout. It stays at 10000 until the config response supplies
     * its own value.
     */
    private var rate = 10000

    /**
     * What-code that marks ticker messages; handleMessage ignores any message with another code.
     */
    private var MESSAGE_NOTICE_LOOP = 0x400
    private val handler = HBHandler(this)

    private fun initView() {

        toolbarTitle.text = "金币提现"

        withdrawAdapter = WithdrawAdapter()

        val gridLayoutManager = GridLayoutManager(this, 3)
        withdrawMoneyGrid.layoutManager = gridLayoutManager
        withdrawMoneyGrid.adapter = withdrawAdapter

        getCashConfigV2()

        withdrawAdapter?.setOnItemClick(object : WithdrawAdapter.ItemClick {
            // position indexes cashList, the same list handed to the adapter. The cost is the
            // amount times rate, truncated: "0.5" with rate 10000 gives 5000.
            override fun onItemSelect(position: Int) {
                needCoinsTextView.text =
                    (cashList[position].name.toFloat() * rate).toInt().toString()
                payment = cashList[position].name
            }
        })

        toolbarBack.setOnClickListener {
            finish()
        }

        playViewCountTextView.setOnClickListener {
            // Only a shown ad is reported to the server through prizeWatchVideo; a failed ad does
            // nothing.
            AdHelper.getInstance().showRewardVideoAd(this, "", object : AdCallback {
                override fun showed() {
                    RequestManager.getInstance().prizeWatchVideo(object : BaseCallback() {
                        override fun onResponseSucceed(resultData: ResultData) {
                            ToastUtils.showToast("播放成功")
                        }
                    })
                }

                override fun failed() {

                }
            })
        }
        withdrawButton.setOnClickListener {
            // payment holds the amount picked last, or the first amount after a refresh, and is
            // still empty before the first config arrives.
            if (GlobalData.isLogin()) {
                RequestManager.getInstance().pay(payment, object : BaseCallback() {
                    override fun onResponseSucceed(resultData: ResultData) {
                        // Reloading the config after success refreshes the balances and restarts
                        // the ticker, while the toast shows the server's message.
                        getCashConfigV2()
                        ToastUtils.showToast(resultData.msg)
                    }
                })
            } else {
                weixinALert()
            }
        }
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /**
     * Expects cashList and noticeList to each hold at least one entry, since it reads index 0 of
     * both.
     */
    private fun refreshView() {
        coinCountTextView.text = "金币总额：$userCoins"
        currentMoneyTextView.text = userMoney
        // Resets the cost and payment to the first amount, so a reload drops any earlier
        // selection.
        needCoinsTextView.text = (cashList[0].name.toFloat() * rate).toInt().toString()
        payment = cashList[0].name
        // The switcher holds at most two views, so the factory may only be set once
        if (noticeTextSwitcher.childCount == 0) {
            noticeTextSwitcher.setFactory(object : ViewSwitcher.ViewFactory {
                override fun makeView(): TextView {
                    return TextView(this@WithdrawActivity).apply {
                        textSize = 11f
                        setTextColor(resources.getColor(R.color.withdraw_notice_text_color))
                    }
                }
            })
        }
        noticeTextSwitcher.setText(noticeList[0])
        createTextSwitcherAnimation()
        // Removing pending ticker messages first keeps a repeated refresh from running two loops
        // at once. obj 0 records that notice 0 is on screen, and the first advance comes after
        // 2000 ms.
        handler.removeMessages(MESSAGE_NOTICE_LOOP)
        val message = handler.obtainMessage()
        message.what = MESSAGE_NOTICE_LOOP
        message.obj = 0
        handler.sendMessageDelayed(message, 2000)
    }

    internal fun getCashConfigV2() {
        RequestManager.getInstance().getCashConfigV2(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // Only code 0 is handled; any other result leaves the screen unchanged.
                if (resultData.code == 0) {
                    var data = resultData.data as JSONObject
                    var cashListJsonArrayStr = data.optJSONArray("cash_list").toString()
                    // Gson parses cash_list into a new list that replaces the previous one, so
                    // item positions refer to the new data.
                    cashList = Gson().fromJson(
                        cashListJsonArrayStr,
                        object : TypeToken<List<Withdraw>>() {}.type
                    )
                    // This uses rate before it is updated below; refreshView recalculates the cost
                    // with the new rate.
                    needCoinsTextView.text =
                        (cashList[0].name.toFloat() * rate).toInt().toString()
                    userCoins = data.optJSONObject("money").optString("coins")
                    userMoney = data.optJSONObject("money").optString("money")
                    rate = data.optJSONObject("money").optInt("rate")
                    videoNumForCash = data.optInt("videoNumForCash")

                    // Passed after rate is updated, so the adapter gets the current rate.
                    withdrawAdapter?.setDataList(cashList, rate)
                    noticeList = Gson().fromJson(
                        data.optJSONArray("notice").toString(),
                        object : TypeToken<List<String>>() {}.type
                    )
                    refreshView()
                }
            }
        })
    }

    fun createTextSwitcherAnimation() {
        // Before layout the switcher's height is 0. measure(0, 0) uses an unspecified size spec to
        // get its natural height instead.
        val viewHeight = noticeTextSwitcher?.run {
            this.height
        } ?: run {
            0
        }
        val height = if (viewHeight <= 0) {
            noticeTextSwitcher?.measure(0, 0)
            noticeTextSwitcher.measuredHeight
        } else {
            viewHeight
        }
        // With a height of 40 px, the new text fades in while rising from 40 px below, and the old
        // text fades out while moving 40 px up. Both take 500 ms.
        val inAnimationSet = AnimationSet(true)
        val outAnimationSet = AnimationSet(true)

        val alphaAnimIn = AlphaAnimation(0f, 1f)
        val translateAnimIn =
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, height.toFloat(),
                Animation.ABSOLUTE, 0f
            )
        inAnimationSet.addAnimation(alphaAnimIn)
        inAnimationSet.addAnimation(translateAnimIn)
        inAnimationSet.duration = 500

        val alphaAnimOut = AlphaAnimation(1f, 0f)
        val translateAnimOut =
            TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -height.toFloat()
            )
        outAnimationSet.addAnimation(alphaAnimOut)
        outAnimationSet.addAnimation(translateAnimOut)
        outAnimationSet.duration = 500

        noticeTextSwitcher.inAnimation = inAnimationSet
        noticeTextSwitcher.outAnimation = outAnimationSet
    }

    var noticeList: MutableList<String> = ArrayList()
    /**
     * obj carries the index now on screen. With three notices the display runs 0, 1, 2, 0, and so
     * on, with 2000 ms per notice.
     */
    override fun handleMessage(message: Message) {
        if (message.what == MESSAGE_NOTICE_LOOP) {
            val position = message.obj as Int
            var nextPosition = 0
            if (position != noticeList.size - 1) {
                nextPosition = position + 1
            }
            noticeTextSwitcher.setText(noticeList[nextPosition])
            val nextMessage = handler.obtainMessage()
            nextMessage.what = MESSAGE_NOTICE_LOOP
            nextMessage.obj = nextPosition
            handler.sendMessageDelayed(nextMessage, 2000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping every pending message stops the ticker, so no setText runs after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    fun weixinALert() {
        // The alert is created on first use and reused on later taps.
        if (weChatLoginAlert == null) {
            weChatLoginAlert = WeChatLoginAlert(this)
            weChatLoginAlert?.show()
        } else {
            weChatLoginAlert?.show()
        }
    }

    /**
     * Runs on the main thread for each LoginEvent and closes the alert if it has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(event: LoginEvent) {
        weChatLoginAlert?.dismiss()
    }
}
