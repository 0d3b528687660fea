/*
 * Shows the earn screen: a check-in strip, a video-ad task list, a sport task list, the user's
 * coin balance and an optional express ad. Three independent network calls fill signList, taskList
 * and sportList, and each success callback rebuilds its RecyclerView adapter. Auto check-in runs
 * at most once per fragment instance. It fires either when the sign list arrives while the
 * fragment is showing, or when the fragment is shown after the list has loaded. EventBus events
 * registered in onViewCreated trigger coin redraws, list reloads and ad loading until onDestroy.
 */
package com.velmero.walker.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.activity.WithdrawActivity
import com.velmero.walker.adapter.SignAdapter
import com.velmero.walker.adapter.TaskAdapter
import com.velmero.walker.beans.CommonTask
import com.velmero.walker.beans.SignTask
import com.velmero.walker.beans.TaskId
import com.velmero.walker.common.AdEnableEvent
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.common.RefreshTaskEvent
import com.velmero.walker.common.UserCoinUpdate
import com.velmero.walker.common.alert.CheckInAlert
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

/**
 * Every callback and subscriber here calls requireView(), which throws once the fragment has no
 * view.
 */
class EarnFragment : Fragment() {

    /**
     * Root view inflated in onCreateView; the rest of the code reaches views through requireView()
     * rather than this field.
     */
    var mBaseView: View? = null

    /**
     * Replaced with a new SignAdapter on every successful sign-list load; it receives this
     * fragment as a constructor argument.
     */
    var signAdapter: SignAdapter? = null

    //签到任务列表
    var signList: MutableList<SignTask.SignInfo>? = mutableListOf()

    /**
     * Shared by the task and sport lists, so after both loads it refers to whichever adapter was
     * built last.
     */
    var taskAdapter: TaskAdapter? = null

    //普通任务列表
    var taskList: MutableList<CommonTask>? = mutableListOf()

    //运动任务列表
    var sportList: MutableList<CommonTask>? = mutableListOf()

    /**
     * One-based day number from the server's current_day. autoSignIn reads
     * signList[currentCheckDay - 1], so 0 means not loaded yet and blocks auto check-in.
     */
    var currentCheckDay = 0//正在签到第几天
    /**
     * Seeded from sign_days and bumped by one locally after a successful signIn, before the reload
     * finishes, so CheckInAlert gets the new count at once.
     */
    var checkedDays = 0 //签到次数（已签到几天）
    /**
     * Set before the request is sent, so a failed or already-signed day still prevents any further
     * auto attempt for this fragment instance.
     */
    var hasAutoChecked = false//一次启动是否已经自动签到
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mBaseView = inflater.inflate(R.layout.fragment_earn, container, false)
        return mBaseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run here and not in onCreateView, because it uses requireView(), which is
        // only set after onCreateView returns.
        initView()
        // The three list loads run concurrently, and their callbacks may finish in any order.
        getSignTaskList()
        getTaskList()
        getSportTaskList()
        userCoins()

        requireView().findViewById<Button>(R.id.withdrawButton).setOnClickListener {
            val intent = Intent(it.context, WithdrawActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an existing WithdrawActivity in the task is brought
            // forward and reused rather than a second one being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.context?.startActivity(intent)
        }
        // Registered after the first loads start, so an event arriving during setup cannot run a
        // subscriber before initView has filled the coin views.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Only logs; auto check-in is driven from onHiddenChanged and the sign-list callback
        // instead, since onResume does not fire when a hidden fragment is shown again.
        Log.i("walkMoney", "onResume")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i("walkMoney", "onHiddenChanged:$hidden")
        // Becoming visible triggers auto check-in. If the sign list has not arrived yet,
        // autoSignIn's guard returns and the list callback retries later.
        if (!hidden) {
            autoSignIn()
        }
    }

    private fun initView() {
        // When the placement is disabled, the video-task list and its caption are hidden; an
        // AdEnableEvent later loads the ad but does not unhide them.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        } else {
            requireView().findViewById<RecyclerView>(R.id.taskRecyclerView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.taskDesc).visibility = View.GONE
        }
        // Shows whatever GlobalData holds at this moment; fresh values arrive through
        // refreshUserCoin(UserCoinUpdate).
        requireView().findViewById<TextView>(R.id.myCoins).text =
            GlobalData.userCoins.coins.toString()
        requireView().findViewById<TextView>(R.id.coinsToMoney).text =
            "≈${GlobalData.userCoins.money}元"
    }

    /**
     * Parses the check-in calendar, stores the day counters and rebinds the horizontal list. It
     * then tries auto check-in if the fragment is on screen.
     */
    private fun getSignTaskList() {
        RequestManager.instance.getSignTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    // Cleared before refilling so repeated loads (login, CoinRefresh, after
                    // signIn) do not duplicate days.
                    signList?.clear()
                    val data = resultData.data as JSONObject
                    val signTask = SignTask()
                    // getInt throws JSONException if current_day or sign_days is missing, while
                    // the per-day fields below use optInt and default to 0.
                    signTask.currentDay = data.getInt("current_day")
                    signTask.signDays = data.getInt("sign_days")
                    currentCheckDay = signTask.currentDay
                    checkedDays = signTask.signDays
                    requireView().findViewById<TextView>(R.id.checkInDays).text =
                        signTask.signDays.toString()
                    val list = data.getJSONArray("sign_info")
                    val nums = list.length()
                    for (i in 0 until nums) {
                        val singInfo = signTask.SignInfo()
                        singInfo.coins = list.getJSONObject(i).optInt("coins")
                        singInfo.isDouble = list.getJSONObject(i).optInt("is_double")
                        // A missing isSign reads as 0, which autoSignIn treats as not yet signed.
                        singInfo.isSign = list.getJSONObject(i).optInt("isSign")
                        singInfo.signDay = list.getJSONObject(i).optInt("sign_day")
                        singInfo.taskId = list.getJSONObject(i).optInt("task_id")
                        singInfo.taskType = list.getJSONObject(i).optInt("task_type")
                        signList?.add(singInfo)
                    }
                    signAdapter = SignAdapter(this@EarnFragment)
                    signAdapter?.setDataList(
                        signList!!,
                        signTask.currentDay,
                        requireContext()
                    )
                    // The layout manager is also recreated on each load; the strip scrolls
                    // horizontally.
                    requireView().findViewById<RecyclerView>(R.id.checkInRecyclerView).apply {
                        layoutManager = LinearLayoutManager(this@EarnFragment.context, RecyclerView.HORIZONTAL, false)
                        adapter = signAdapter
                    }

                    Log.i("walkMoney", "getSignTaskList isVisible: $isVisible isResumed:$isResumed isHidden：$isHidden")
                    // This covers the case where the response arrives after the fragment is
                    // already shown. A hidden or paused fragment waits for onHiddenChanged(false)
                    // instead.
                    if (isVisible && isResumed && !isHidden) {
                        autoSignIn()
                    }
                }
            }

        })
    }

    /**
     * Loads common tasks but keeps only the one whose id matches TaskId.WATCH_VIDEO_AD; every
     * other entry is parsed and dropped.
     */
    private fun getTaskList() {
        RequestManager.instance.getTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    taskList?.clear()
                    val data = resultData.data as JSONArray
                    val nums = data.length()
                    for (i in 0 until nums) {
                        val item = CommonTask()
                        val itemJson = data.getJSONObject(i)
                        item.coins = itemJson.optInt("coins")
                        item.isDouble = itemJson.optInt("is_double")
                        item.bigTitle = itemJson.optString("big_title")
                        item.smallTitle = itemJson.optString("small_title")
                        item.taskType = itemJson.optInt("task_type")
                        // The JSON key is id, not task_id as in the sign list, and the filter
                        // below compares against this value.
                        item.taskId = itemJson.optInt("id")
                        item.iconUrl = itemJson.optString("icon_url")
                        item.status = itemJson.optInt("status")
                        item.inviterUserNum = itemJson.optInt("inviter_user_num")
                        item.doneCount = itemJson.optInt("done_count")
                        item.upCount = itemJson.optInt("up_count")
                        item.seconds = itemJson.optInt("seconds")
                        //只显示id为26的任务
                        if(item.taskId==TaskId.WATCH_VIDEO_AD.value){
                            taskList?.add(item)
                        }
                    }
                    taskAdapter = TaskAdapter()
                    taskAdapter?.setDataList(taskList!!, requireContext())
                    requireView().findViewById<RecyclerView>(R.id.taskRecyclerView).apply {
                        layoutManager = LinearLayoutManager(this@EarnFragment.context, RecyclerView.VERTICAL, false)
                        adapter = taskAdapter
                    }
                    // Runs on the adapter created two lines above, then forces a full rebind.
                    taskAdapter?.cancelCountDown()
                    taskAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Same parsing as getTaskList, plus is_sport, but every entry is kept with no id filter.
     */
    private fun getSportTaskList() {
        RequestManager.instance.getSportTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.data != null) {
                    sportList?.clear()
                    val data = resultData.data as JSONArray
                    val nums = data.length()
                    for (i in 0 until nums) {
                        val item = CommonTask()
                        val itemJson = data.getJSONObject(i)
                        item.coins = itemJson.optInt("coins")
                        item.isDouble = itemJson.optInt("is_double")
                        item.bigTitle = itemJson.optString("big_title")
                        item.smallTitle = itemJson.optString("small_title")
                        item.taskType = itemJson.optInt("task_type")
                        item.taskId = itemJson.optInt("id")
                        item.iconUrl = itemJson.optString("icon_url")
                        item.status = itemJson.optInt("status")
                        item.inviterUserNum = itemJson.optInt("inviter_user_num")
                        item.doneCount = itemJson.optInt("done_count")
                        item.upCount = itemJson.optInt("up_count")
                        item.seconds = itemJson.optInt("seconds")
                        item.isSport = itemJson.optInt("is_sport")
                        Log.i("sportTask seconds:", item.seconds.toString())
                        sportList?.add(item)
                    }
                    // Overwrites the field that getTaskList may have just set, leaving the
                    // video-task adapter reachable only through its RecyclerView.
                    taskAdapter = TaskAdapter()
                    taskAdapter?.setDataList(sportList!!, requireContext())
                    requireView().findViewById<RecyclerView>(R.id.sportRecyclerView).apply {
                        layoutManager = LinearLayoutManager(this@EarnFragment.context, RecyclerView.VERTICAL, false)
                        adapter = taskAdapter
                    }
                    taskAdapter?.cancelCountDown()
                    taskAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than MainActivity.
     */
    private fun userCoins() {
        (activity as MainActivity).userCoins()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserCoin(updateEvent: UserCoinUpdate) {
        requireView().findViewById<TextView>(R.id.myCoins).text =
            GlobalData.userCoins.coins.toString()
        requireView().findViewById<TextView>(R.id.coinsToMoney).text =
            "≈${GlobalData.userCoins.money}元"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserCoin(refresh: CoinRefresh) {
        getSignTaskList()
        getTaskList()
        getSportTaskList()
        userCoins()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshTaskEvent(refreshTaskEvent: RefreshTaskEvent) {
        getTaskList()
        getSportTaskList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(loginEvent: LoginEvent) {
        getSignTaskList()
        getTaskList()
        getSportTaskList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEnableEvent(adEnableEvent: AdEnableEvent) {
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        }
    }

    private fun loadExpressAd() {
        // Gives the ad width in dp as the screen width minus two 24dp margins. If dp2px and px2dp
        // scale by a density of 3, a 1080px screen gives 1080 - 144 = 936px, which is 312dp.
        val adWidth =
            CommonUtils.px2dp(CommonUtils.screenWidth(activity) - 2 * CommonUtils.dp2px(24f))
        HBExpressAdManager.loadAd(requireActivity(),
            Constants.AD_PLACEMENT_EXPRESS_EARN_BOTTOM,
            object : HBAdLoadListener<HBExpressAd> {
                // This callback can fire long after the request, so the view must be checked again
                // before it is touched.
                override fun onSucceed(ad: HBExpressAd) {
                    // Stops if the view is gone (the user left while the ad loaded) or the layout
                    // has no ad container, so the calls below never dereference a missing view.
                    if (view?.findViewById<FrameLayout>(R.id.container) == null) {
                        return
                    }
                    requireView().findViewById<FrameLayout>(R.id.container).visibility =
                        View.VISIBLE
                    // Removes any ad view from an earlier load so that only one ad is ever shown
                    // in the slot.
                    requireView().findViewById<FrameLayout>(R.id.adContainer).removeAllViews()

                    ad.show(requireView().findViewById(R.id.adContainer), object :
                        HBExpressAdListener {
                        // Raises the layout's minimum height by half the ad container's height,
                        // using integer division. For example, 1200 + 301 / 2 gives 1350.
                        override fun onAdViewed() {
                            // Returns if the view was destroyed between show and this impression
                            // callback.
                            view ?: return
                            requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutEarn)
                                .minHeight =
                                (requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutEarn).height
                                        + requireView().findViewById<FrameLayout>(R.id.container).height * 1 / 2)
                        }

                        override fun onAdClicked() {

                        }

                        override fun onAdFailed(message: String) {
                            // Uses ?. throughout so that a failure after the view is gone has no
                            // effect.
                            view?.findViewById<FrameLayout>(R.id.container)?.visibility =
                                View.GONE
                        }
                    }, activity)
                }

                // A load failure leaves the container at whatever visibility the layout or an
                // earlier load gave it.
                override fun onFailed(message: String) {
                }
            },
            HBAdParams(adWidth, 0.0f)
        )
    }


    /**
     * Signs the current day at most once. For example, with currentCheckDay 3 and a seven-day
     * list, it checks index 2 and calls signIn only if that entry's isSign is 0.
     */
    private fun autoSignIn() {
        if (signList!!.isNotEmpty() && currentCheckDay > 0 && signList!!.size >= currentCheckDay) {
            if (!hasAutoChecked) {
                hasAutoChecked = true
                val signInfo = signList!![currentCheckDay - 1]
                if (signInfo.isSign == 0) {
                    signIn(signInfo)
                }
            }
        }
    }
    /**
     * Public, so code outside this class can also sign a chosen day. A nonzero response code shows
     * the server message and changes nothing.
     */
    fun signIn(signInfo: SignTask.SignInfo) {
        RequestManager.instance.signIn(
            signInfo.signDay, 0,
            signInfo.taskId,
            signInfo.taskType, object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    if (resultData.code != 0) {
                        ToastUtils.showToast(resultData.msg)
                    } else {
                        // The reload cannot cause a second auto sign-in, because hasAutoChecked is
                        // already true.
                        getSignTaskList()
                        checkedDays += 1
                        val data =
                            resultData.data as JSONObject
                        // Only is_double == 1 makes the alert show the doubled variant; a missing
                        // key reads as 0.
                        val isDoubleX = data.optInt("is_double")
                        val alert =
                            CheckInAlert(context!!, signInfo, checkedDays, isDoubleX == 1)
                        // Throws if the fragment was detached before the response arrived, because
                        // activity is then null.
                        alert.ownerActivity = activity!!
                        alert.show()
                    }
                }
            })

    }


    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onViewCreated, so subscribers stay active whenever the
        // fragment is alive, including while it is hidden.
        EventBus.getDefault().unregister(this)
    }

}
