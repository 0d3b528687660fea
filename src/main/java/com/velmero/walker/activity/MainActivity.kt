/*
 * Hosts the app's four bottom-tab pages and runs the launch sequence around them. On create, it
 * restores tab fragments and the saved tab, and shows that tab at once. After 1000 ms it adds the
 * other tabs hidden, while a splash ad loads with a 5000 ms timeout. Whichever comes first (ad
 * dismissal, load failure, timeout or a disabled placement) calls hideAdContainer, which runs its
 * body once and then gates analytics setup and the red packet check behind the stored privacy
 * agreement. The coin methods call the request layer and pass results to alerts, GlobalData and
 * EventBus subscribers.
 */
package com.velmero.walker.activity

import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.WalkApplication
import com.velmero.walker.beans.TaskId
import com.velmero.walker.beans.TaskType
import com.velmero.walker.beans.UserCoins
import com.velmero.walker.common.AdEnableEvent
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.UserCoinUpdate
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.common.alert.ConfirmDisagreePolictAlert
import com.velmero.walker.common.alert.GetCoinsSuccessAlert
import com.velmero.walker.common.alert.PolicyAlert
import com.velmero.walker.common.alert.RedPacketAlert
import com.velmero.walker.common.alert.RedPacketGotAlert
import com.velmero.walker.data.GlobalData
import com.velmero.walker.fragment.EarnFragment
import com.velmero.walker.fragment.HomeFragment
import com.velmero.walker.fragment.LuckyDrawFragment
import com.velmero.walker.fragment.MyFragment
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import com.velmero.walker.utils.ToastUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.gyf.immersionbar.ImmersionBar
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.AdStatusListener
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBHandler
import com.umeng.commonsdk.UMConfigure

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Implements HBHandler.IHandler so the handler field can deliver the splash timeout message to
 * handleMessage.
 */
class MainActivity : BaseActivity(), HBHandler.IHandler {
    /**
     * The ad load callback, the timeout in handleMessage and hideAdContainer all share these two
     * flags. A load that succeeds stops the timeout from hiding the ad, and a hidden container
     * stops a late-loading ad from being shown.
     */
    internal var splashAdHasLoaded = false
    internal var splashAdContainerHided = false

    /**
     * Page codes kept in selectFragmet and saved under SELECT_PAGE. The bottom-navigation item ids
     * are mapped onto them in initView.
     */
    private val HOME = 1
    private val EARN = 2
    private val LUCKY_DRAW = 3
    private val MINE = 4
    private var selectFragmet = HOME
    private var homeFragment: HomeFragment? = null
    private var earnFragment: EarnFragment? = null
    private var luckyDrawFragment: LuckyDrawFragment? = null
    private var myFragment: MyFragment? = null
    private val handler = HBHandler(this)

    interface PrivacyListener {
        fun onAgree()

        fun onReject()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<BottomNavigationView>(R.id.bottomNavigationView).itemIconTintList = null

        // After recreation, the fragment manager has already re-added the old fragments under
        // their tags. Picking them up here stops preInitFragment and menuClick from adding a
        // second copy of each.
        if (savedInstanceState != null) {
            if (supportFragmentManager.findFragmentByTag(HOME_FRAGMENT) != null) {
                homeFragment =
                    supportFragmentManager.findFragmentByTag(HOME_FRAGMENT) as HomeFragment
            }
            if (supportFragmentManager.findFragmentByTag(EARN_FRAGMENT) != null) {
                earnFragment =
                    supportFragmentManager.findFragmentByTag(EARN_FRAGMENT) as EarnFragment
            }
            if (supportFragmentManager.findFragmentByTag(LUCKY_FRAGMENT) != null) {
                luckyDrawFragment =
                    supportFragmentManager.findFragmentByTag(LUCKY_FRAGMENT) as LuckyDrawFragment
            }
            if (supportFragmentManager.findFragmentByTag(MY_FRAGMENT) != null) {
                myFragment = supportFragmentManager.findFragmentByTag(MY_FRAGMENT) as MyFragment
            }
            selectFragmet = savedInstanceState.getInt(SELECT_PAGE, HOME)
        }
        initView()
        userCoins()

        // When ads start disabled, a listener is registered so that subscribers receive an
        // AdEnableEvent once they become enabled. When ads are already enabled, no event is
        // posted.
        if (!HBAdConfigManager.adEnable) {
            HBAdConfigManager.adStatusListeners.add(object : AdStatusListener {
                override fun onAdEnabled() {
                    EventBus.getDefault().post(AdEnableEvent())
                }
            })
        }
    }

    private fun initView() {
        // On a first start, the splash step waits 2000 ms. Otherwise it begins straight away.
        if (GlobalData.isFirstStart) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    this@MainActivity.initSplashAd()
                }
            }, 2000)
        } else {
            this.initSplashAd()
        }
        // The selected page (Home, or the one restored after recreation) is shown at once. The
        // other pages are added later by preInitFragment.
        this.menuClick(this.selectFragmet)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnItemSelectedListener(object :
            NavigationBarView.OnItemSelectedListener {
            // Returns true for every item so the bar always marks the tapped item as selected. An
            // id outside the four cases switches nothing.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_home -> {
                        this@MainActivity.menuClick(this@MainActivity.HOME)
                    }
                    R.id.navigation_earn -> {
                        this@MainActivity.menuClick(this@MainActivity.EARN)
                    }
                    R.id.navigation_luck_draw -> {
                        this@MainActivity.menuClick(this@MainActivity.LUCKY_DRAW)
                    }
                    R.id.navigation_me -> {
                        this@MainActivity.menuClick(this@MainActivity.MINE)
                    }
                }
                return true
            }
        })

        handler.postDelayed(object : Runnable {
            override fun run() {
                // selectFragmet is read when this runs, not when it was posted. Any tab tap in the
                // first 1000 ms changes which tab ends up shown.
                this@MainActivity.preInitFragment(this@MainActivity.selectFragmet)
            }
        }, 1000)
    }

    private fun initSplashAd() {
        // When the placement is enabled, the 5000 ms timeout message is queued right after the
        // load starts. When it is disabled, the container is hidden at once, which also starts the
        // privacy and red packet flow.
        if (HBSplashAdManager.isAdPlacementEnable(Constants.INSTANCE.adPlacementSplash)) {
            this.loadSplashAd()
            this.handler.sendEmptyMessageDelayed(1000, 5000)
        } else {
            this.hideAdContainer()
        }
    }

    private fun loadSplashAd() {
        HBSplashAdManager.loadAd(this, Constants.INSTANCE.adPlacementSplash, object : HBAdLoadListener<HBSplashAd> {
            override fun onSucceed(ad: HBSplashAd) {
                // Marked loaded before the hidden check. A load that lands after the container was
                // hidden does nothing, and the timeout no longer applies.
                this@MainActivity.splashAdHasLoaded = true
                if (this@MainActivity.splashAdContainerHided) {
                    return
                }
                ad.show(this@MainActivity.findViewById<FrameLayout>(R.id.splashAdContainer), object : HBSplashAdListener {
                    override fun onAdViewed() {
                    }

                    // Every way the ad can end leads into hideAdContainer, whatever the dismissal
                    // type.
                    override fun onAdDismissed(dismissedType: HBSplashAdListener.DismissedType, message: String) {
                        this@MainActivity.hideAdContainer()
                    }

                    override fun onAdClicked() {
                    }
                })
            }

            override fun onFailed(message: String) {
                this@MainActivity.hideAdContainer()
            }
        }, null)
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    private val HOME_FRAGMENT = "HOME_FRAGMENT"
    private val EARN_FRAGMENT = "EARN_FRAGMENT"
    private val LUCKY_FRAGMENT = "LUCKY_FRAGMENT"
    private val MY_FRAGMENT = "MY_FRAGMENT"
    private val SELECT_PAGE = "SELECT_PAGE"

    /**
     * The tag used by menuClick when it has to add the chosen fragment. It always matches the tag
     * that onCreate looks up after recreation.
     */
    private var selectName = HOME_FRAGMENT
    /**
     * Each tab fragment still missing is added to emptyView under its tag in its own commit. Then
     * all four are hidden and only select is shown again. For example, if Home was shown first and
     * select is 1, the three new pages end up hidden and Home stays visible.
     */
    private fun preInitFragment(select: Int) {
        if (this.homeFragment == null) {
            this.homeFragment = HomeFragment()
            supportFragmentManager.beginTransaction().add(
                R.id.emptyView,
                this.homeFragment!!,
                HOME_FRAGMENT
            ).commitAllowingStateLoss()
        }
        if (this.earnFragment == null) {
            this.earnFragment = EarnFragment()
            supportFragmentManager.beginTransaction().add(
                R.id.emptyView,
                this.earnFragment!!,
                EARN_FRAGMENT
            ).commitAllowingStateLoss()
        }
        if (this.luckyDrawFragment == null) {
            this.luckyDrawFragment = LuckyDrawFragment()
            supportFragmentManager.beginTransaction().add(
                R.id.emptyView,
                this.luckyDrawFragment!!,
                LUCKY_FRAGMENT
            ).commitAllowingStateLoss()
        }
        if (this.myFragment == null) {
            this.myFragment = MyFragment()
            supportFragmentManager.beginTransaction().add(
                R.id.emptyView,
                this.myFragment!!,
                MY_FRAGMENT
            ).commitAllowingStateLoss()
        }
        this.hideFragment()
        this.menuClick(select)
    }

    /**
     * Records the page, hides all existing tabs, then picks the fragment for select and creates it
     * if needed. A fragment already added is only shown; a new one is added under selectName. An
     * unknown code leaves every tab hidden. executePendingTransactions applies the commits at
     * once, so isAdded and visibility are current when the method returns.
     */
    private fun menuClick(select: Int) {
        this.selectFragmet = select
        this.hideFragment()

        var fragment: Fragment? = null
        if (select == this.HOME) {
            if (this.homeFragment == null) {
                this.homeFragment = HomeFragment()
            }
            fragment = this.homeFragment
            selectName = HOME_FRAGMENT
        }
        if (select == this.EARN) {
            if (this.earnFragment == null) {
                this.earnFragment = EarnFragment()
            }
            fragment = this.earnFragment
            selectName = EARN_FRAGMENT
        }
        if (select == this.LUCKY_DRAW) {
            if (this.luckyDrawFragment == null) {
                this.luckyDrawFragment = LuckyDrawFragment()
            }
            fragment = this.luckyDrawFragment
            selectName = LUCKY_FRAGMENT
        }
        if (select == this.MINE) {
            if (this.myFragment == null) {
                this.myFragment = MyFragment()
            }
            fragment = this.myFragment
            selectName = MY_FRAGMENT
        }
        if (fragment != null) {
            if (fragment.isAdded) {
                supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().add(
                    R.id.emptyView,
                    fragment,
                    this.selectName
                ).commitAllowingStateLoss()
            }

            supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * Each non-null tab gets its own hide commit. These are then executed right away, so that show
     * commits issued by menuClick afterwards take effect after the hides rather than being
     * reordered.
     */
    private fun hideFragment() {
        if (this.homeFragment != null) {
            supportFragmentManager.beginTransaction().hide(this.homeFragment!!)
                .commitAllowingStateLoss()
        }
        if (this.earnFragment != null) {
            supportFragmentManager.beginTransaction().hide(this.earnFragment!!)
                .commitAllowingStateLoss()
        }
        if (this.luckyDrawFragment != null) {
            supportFragmentManager.beginTransaction().hide(this.luckyDrawFragment!!)
                .commitAllowingStateLoss()
        }
        if (this.myFragment != null) {
            supportFragmentManager.beginTransaction().hide(this.myFragment!!)
                .commitAllowingStateLoss()
        }
        supportFragmentManager.executePendingTransactions()
    }

    fun hideAdContainer() {
        // The flag makes everything below run once, however many of the timeout, dismissal and
        // failure paths reach here.
        if (!splashAdContainerHided) {
            // Removes what is still queued on the handler, so the pending 5000 ms timeout cannot
            // arrive after the ad has ended.
            handler.removeCallbacksAndMessages(null)
            splashAdContainerHided = true
            findViewById<FrameLayout>(R.id.splashAdContainer).visibility = View.GONE
            val hasAgreedPolicy = HBMMKV.getBoolean(Constants.MMKV_HAS_AGREE_POLICY, false)

            // Without a stored agreement, analytics and the red packet check wait for the user's
            // choice. On agree, both run and the flag is saved, so later launches take the else
            // branch.
            if (!hasAgreedPolicy) {
                PolicyAlert(
                    this@MainActivity,
                    object : PrivacyListener {
                        override fun onAgree() {
                            initUmeng()
                            tryToFetchRedPackage()
                            HBMMKV.putBoolean(Constants.MMKV_HAS_AGREE_POLICY, true)
                        }

                        override fun onReject() {
                            // this here is the PrivacyListener object, so the confirm dialog can
                            // call back onAgree or onReject itself.
                            ConfirmDisagreePolictAlert(
                                this@MainActivity,
                                this
                            ).show()
                        }
                    }).show()
            }else{
                tryToFetchRedPackage()
                initUmeng()
            }
        }
    }

    fun initUmeng() {
        UMConfigure.init(
            this@MainActivity,
            "YOUR_UMENG_APP_KEY",
            WalkApplication.instance.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
    }

    /**
     * Shows the red packet alert only when the response code is 0 and isFetched is missing or 0.
     * For example, isFetched 1 shows nothing, and a non-zero code is ignored without a message.
     */
    fun tryToFetchRedPackage() {
        RequestManager.getInstance().isRedPackageFetched(object : BaseCallback() {
            override fun onResponseSucceed(response: ResultData) {
                if (response.code == 0) {
                    val data = response.data as JSONObject
                    if (data.optInt("isFetched", 0) == 0) {
                        val redPacketAlert = RedPacketAlert(this@MainActivity)
                        redPacketAlert.ownerActivity = this@MainActivity
                        redPacketAlert.show()
                    }
                }
            }
        })
    }

    /**
     * The 1000 message code is the one initSplashAd queues with its 5000 ms delay.
     */
    override fun handleMessage(message: Message) {
        //开屏广告加载超时,直接显示首页
        if (!splashAdHasLoaded && message.what == 1000) {
            this.hideAdContainer()
        }
    }

    /**
     * isDouble is sent as 1 or 0. A non-zero response code shows the server message, and nothing
     * more happens.
     */
    fun getCoins(
        taskType: TaskType,
        taskId: TaskId,
        isDouble: Boolean,
        position: Int,
        step: Int,
        signDay: Int
    ) {
        //获取金币
        RequestManager.getInstance().getCoins(
            taskId.value,
            taskType.value,
            if (isDouble) 1 else 0,
            position,
            step,
            signDay,
            object : BaseCallback() {
                override fun onResponseSucceed(response: ResultData) {
                    if (response.code != 0) {
                        ToastUtils.showToast(response.msg)
                        return
                    }
                    val data: Any? = response.data
                    if (data != null) {
                        val jsonObject = data as JSONObject
                        // The opt reads default to 0 or an empty string when a key is missing, so
                        // a partial response still reaches the alerts.
                        val coins: Int = jsonObject.optInt("coins")
                        val money = jsonObject.optString("money")
                        val incrCoins = jsonObject.optInt("incr_coins", 0)
                        // Each task type gets its own outcome. The newcomer red packet shows an
                        // interstitial ad and then the got alert with incr_coins. The music task
                        // only shows a toast and posts CoinRefresh. Every other task shows the
                        // success alert.
                        if (taskId.value == TaskId.NEWER_RED_PACKAGE.value) {
                            AdHelper.getInstance().showInterstitialAd(this@MainActivity,
                                "", object : AdCallback {
                                    override fun failed() {
                                    }

                                    override fun showed() {
                                    }
                                })
                            val redPacketGotAlert =
                                RedPacketGotAlert(this@MainActivity, incrCoins)
                            redPacketGotAlert.ownerActivity = this@MainActivity
                            redPacketGotAlert.show()
                        } else if (taskId.value == TaskId.MUSIC.value) {
                            ToastUtils.showToast("获得翻倍奖励")
                            EventBus.getDefault().post(CoinRefresh())
                        } else {
                            val adIsDouble = jsonObject.optInt("is_double") == 1
                            val showVideo = jsonObject.optInt("isShowVideo")
                            // Doubling is offered only when this claim was not already a double
                            // and the server returns is_double 1. For example, isDouble false with
                            // is_double 1 gives true, while isDouble true always gives false.
                            var canDouble: Boolean = (!isDouble && adIsDouble)
                            val coinsMultiple = jsonObject.optString("coinsMultiple")
                            val getCoinsSuccessAlert = GetCoinsSuccessAlert(
                                this@MainActivity,
                                taskId.value,
                                taskType.value,
                                position,
                                incrCoins,
                                coins,
                                money,
                                canDouble,
                                coinsMultiple
                            )
                            getCoinsSuccessAlert.ownerActivity = this@MainActivity
                            getCoinsSuccessAlert.show()
                        }
                    }
                }
            })
    }

    /**
     * 获取用户金币
     */
    fun userCoins() {
        // Unlike the opt reads in getCoins, these getInt and getDouble calls throw when a key is
        // missing or not numeric, so all four keys must be present. GlobalData is set before
        // UserCoinUpdate is posted, so subscribers read the new values.
        RequestManager.getInstance().userCoins(object : BaseCallback() {
            override fun onResponseSucceed(response: ResultData) {
                val data: Any? = response.data
                if (data != null) {
                    val jsonObject = data as JSONObject
                    val userCoins = UserCoins()
                    userCoins.coins = jsonObject.getInt("coins")
                    userCoins.money = jsonObject.getDouble("money")
                    userCoins.stepToCoinsRate = jsonObject.getDouble("stepToCoinsRate")
                    userCoins.rate = jsonObject.getInt("rate")
                    GlobalData.userCoins = userCoins
                    EventBus.getDefault().post(UserCoinUpdate())
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key is written before super so that onCreate can restore the same tab. The default
        // is Home when the key is absent.
        outState.putInt(SELECT_PAGE, this.selectFragmet)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the queued delayed work so it does not run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
}
