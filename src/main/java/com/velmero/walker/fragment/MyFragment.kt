/*
 * Builds the profile tab. Once the view exists it builds a fixed menu list, fills the coin and
 * money labels from GlobalData, fetches the profile from the server and asks the host MainActivity
 * to refresh coins. Later changes arrive as EventBus events handled on the main thread. A login
 * event swaps the login prompt for the settings button and refetches profile and coins. A
 * coin-update event rereads GlobalData.userCoins into the labels. An express ad is loaded into the
 * bottom container when its placement is enabled, either at setup or on an ad-enable event. The
 * host activity must be a MainActivity, because several paths cast to it.
 */
package com.velmero.walker.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.activity.PersonalInfoActivity
import com.velmero.walker.activity.WithdrawActivity
import com.velmero.walker.adapter.MineAdapter
import com.velmero.walker.beans.MineData
import com.velmero.walker.beans.MineDataType
import com.velmero.walker.beans.UserInfo
import com.velmero.walker.common.AdEnableEvent
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.LoginEvent
import com.velmero.walker.common.UserCoinUpdate
import com.velmero.walker.common.alert.WeChatLoginAlert
import com.velmero.walker.data.GlobalData
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.CommonUtils
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MyFragment : Fragment() {

    /**
     * Root view kept from onCreateView; the other methods look views up through requireView
     * instead.
     */
    var mBaseView: View? = null
    var weChatLoginAlert: WeChatLoginAlert? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.fragment_me, container, false)
        return mBaseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before the network call, so labels show the cached GlobalData values and
        // listeners are in place before userinfo's callback writes to the views.
        initView()
        userinfo()
        (activity as MainActivity).userCoins()
        // Registering last means subscribers fire only after views and listeners exist; every
        // handler calls requireView, which throws when the fragment has no view.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        // When logged in, the prompt is hidden; otherwise the settings button is removed from
        // layout (GONE) while the prompt stays visible, and onUserLoginEvent reverses this.
        if (GlobalData.isLogin()) {
            requireView().findViewById<TextView>(R.id.loginTextView).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.settingButton).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.loginTextView).setOnClickListener {
            // The alert is created on the first tap and reused afterwards, so repeated taps show
            // the same instance, which onUserLoginEvent dismisses.
            if (weChatLoginAlert == null) {
                weChatLoginAlert = WeChatLoginAlert(requireActivity())
                weChatLoginAlert?.show()
            } else {
                weChatLoginAlert?.show()
            }
        }

        initMineAdapter()
        // The ad loads only if the placement reports enabled at this moment; if it becomes enabled
        // later, onAdEnableEvent triggers the load.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        }
        // Shows whatever GlobalData.userCoins holds now, possibly a default UserCoins before any
        // refresh; refreshUserCoin rewrites these labels after an update.
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
            GlobalData.userCoins.coins.toString()
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text =
            GlobalData.userCoins.money.toString()
        goToActivity()
    }

    private fun initMineAdapter() {
        // Entries are added in a fixed order (withdraw, feedback, customer service) and passed to
        // MineAdapter in that order.
        val mine: MutableList<MineData> = mutableListOf()
        val withdraw = MineData()
        withdraw.title = "金币提现"
        withdraw.imageResource = R.drawable.ic_withdraw
        withdraw.type = MineDataType.WITHDRAW
        val feedback = MineData()
        feedback.title = "信息反馈"
        feedback.imageResource = R.drawable.ic_feedback
        feedback.type = MineDataType.FEED_BACK
        val callMe = MineData()
        callMe.title = "联系我们"
        callMe.imageResource = R.drawable.ic_customer_service
        callMe.type = MineDataType.CUSTOMER_SERVICE
        callMe.desc = "10000000000"
        mine.add(withdraw)
        mine.add(feedback)
        mine.add(callMe)
        requireView().findViewById<RecyclerView>(R.id.mineRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mineRecyclerView).adapter =
            MineAdapter(mine)
    }

    private fun userinfo() {
        RequestManager.getInstance().userinfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // A null payload ends the callback silently; otherwise it must be a JSONObject,
                // and getString throws JSONException if any of the four keys is missing, before
                // GlobalData or any view changes.
                val data = resultData.data ?: return
                val jsonObject: JSONObject = data as JSONObject
                val userInfo = UserInfo()
                userInfo.avatar = jsonObject.getString("avatar")
                userInfo.invitationCode = jsonObject.getString("invitation_code")
                userInfo.userId = jsonObject.getString("id")
                userInfo.userName = jsonObject.getString("nickname")
                // GlobalData is updated before the views, so other screens read the new profile
                // from there.
                GlobalData.userInfo = userInfo
                requireView().findViewById<TextView>(R.id.userNameTextView)?.text =
                    userInfo.userName
                requireView().findViewById<TextView>(R.id.inviteCodeTextView)?.text =
                    userInfo.invitationCode
                Glide.with(context!!)
                    .load(userInfo.avatar)
                    .into(requireView().findViewById<RoundedImageView>(R.id.userLogo))
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(loginEvent: LoginEvent) {
        if (weChatLoginAlert != null && weChatLoginAlert != null) {
            weChatLoginAlert?.dismiss()
        }
        // Matches initView's logged-in state: prompt hidden, settings button shown.
        requireView().findViewById<TextView>(R.id.loginTextView).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.settingButton).visibility = View.VISIBLE
        Log.i("login", "login success")
        // Refetches profile and coins for the account that just logged in.
        userinfo()
        (activity as MainActivity).userCoins()
    }

    /**
     * Only triggers a coin fetch through MainActivity; the labels change solely in
     * refreshUserCoin, on a UserCoinUpdate event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCoinStatus(coinRefresh: CoinRefresh) {
        (activity as MainActivity).userCoins()
    }

    /**
     * Reads GlobalData.userCoins rather than the event, so the event object carries nothing this
     * method uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserCoin(userCoinUpdate: UserCoinUpdate) {
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
            GlobalData.userCoins.coins.toString()
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text =
            GlobalData.userCoins.money.toString()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEnableEvent(adEnableEvent: AdEnableEvent) {
        if (HBExpressAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementExpressHomeBottom)) {
            loadExpressAd()
        }
    }

    private fun loadExpressAd() {
        // Ad width in dp is the screen width minus a 24dp margin on each side: at 3 px per dp, a
        // 1080 px screen gives 1080 - 2*72 = 936 px, i.e. 312 dp.
        val expressWidth = CommonUtils.px2dp(
            CommonUtils.screenWidth(
                activity
            ) - CommonUtils.dp2px(24f) * 2
        )
        HBExpressAdManager.loadAd(
            requireActivity(),
            Constants.AD_PLACEMENT_EXPRESS_ME_BOTTOM,
            object : HBAdLoadListener<HBExpressAd> {
                override fun onSucceed(hbExpressAd: HBExpressAd) {
                    // Returns without showing anything if the view is gone (the user left while
                    // the ad loaded) or the layout has no container.
                    view?.findViewById<FrameLayout>(R.id.container) ?: return
                    requireView().findViewById<FrameLayout>(R.id.container).visibility =
                        View.VISIBLE
                    // Clears any previous ad first, since loadExpressAd can run both from initView
                    // and from onAdEnableEvent.
                    requireView().findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                    hbExpressAd.show(requireView().findViewById(R.id.adContainer),
                        object : HBExpressAdListener {


                            override fun onAdFailed(message: String) {
                                // The safe calls skip the change when the view is already gone.
                                view?.findViewById<FrameLayout>(R.id.container)?.visibility =
                                    View.GONE
                            }

                            override fun onAdViewed() {
                                view ?: return
                                // Raises the minimum height by half the container height with
                                // integer division: a layout height of 1200 and a container of 301
                                // give 1200 + 301/2 = 1350.
                                requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutMe).minHeight =
                                    requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutMe).height + 1 * requireView().findViewById<FrameLayout>(
                                        R.id.container
                                    ).height / 2
                            }

                            override fun onAdClicked() {

                            }
                        },
                        activity
                    )

                }

                // A failed load changes nothing on screen.
                override fun onFailed(message: String) {
                }
            },
            HBAdParams(expressWidth, 0f)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    fun goToActivity() {
        // Coin and money labels both open WithdrawActivity; CLEAR_TOP with SINGLE_TOP brings an
        // existing instance in the task forward instead of stacking a new one.
        requireView().findViewById<TextView>(R.id.coinsTextView).setOnClickListener {
            val intent = Intent(it.context, WithdrawActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.context?.startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.moneyTextView).setOnClickListener {
            val intent = Intent(it.context, WithdrawActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            it.context?.startActivity(intent)
        }
        // The profile region is wired only if logged in when this runs; the settings button always
        // gets a listener but stays GONE until login.
        if (GlobalData.isLogin()) {
            requireView().findViewById<View>(R.id.userClickRegion).setOnClickListener {
                val intent = Intent(activity, PersonalInfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity?.startActivity(intent)
            }
        }
        requireView().findViewById<ImageView>(R.id.settingButton).setOnClickListener {
            val intent = Intent(activity, PersonalInfoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity?.startActivity(intent)
        }

    }
}
