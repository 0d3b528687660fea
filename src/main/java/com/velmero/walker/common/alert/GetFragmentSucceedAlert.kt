/*
 * Shows a dialog that reports fragments gained, displayed as X followed by incFragment, and loads
 * an express ad into its container when the alert placement is enabled. The dialog is its own ad
 * load listener, so results from loadExpressAd arrive in onFailed and onSucceed. Both buttons only
 * dismiss it, and the show and dismiss overrides add nothing to the base dialog.
 */
package com.velmero.walker.common.alert

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velmero.walker.Constants
import com.velmero.walker.R
import com.velmero.walker.utils.CommonUtils
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager

class GetFragmentSucceedAlert(
    context: Context,
    var incFragment: String
) : BaseAlertDialog(context),
    HBAdLoadListener<HBExpressAd> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = window?.attributes
        lp?.width = CommonUtils.screenWidth(context)
        window?.attributes = lp
        setContentView(R.layout.alert_get_fragment_succeed)
        // With the placement on, the close button starts unclickable and the ad is requested;
        // otherwise the container is hidden and the dialog is made cancelable.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.AD_PLACEMENT_EXPRESS_ALERT)) {
            findViewById<TextView>(R.id.closeButton).isClickable = false
            loadExpressAd()
            findViewById<RelativeLayout>(R.id.container).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.closeButton).isClickable = true
            findViewById<RelativeLayout>(R.id.container).visibility = View.INVISIBLE
            setCancelable(true)
        }
        window?.setBackgroundDrawableResource(R.color.black_30)
        window?.setDimAmount(1f)
        findViewById<TextView>(R.id.incFragmentTextView).text = "X$incFragment"
        findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.continueButton).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Load failures are only logged under the adFail tag.
     */
    override fun onFailed(message: String) {
        Log.e("adFail", "message:$message")
    }

    override fun onSucceed(ad: HBExpressAd) {
        // Clearing first keeps a repeated successful load from stacking ads.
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
        // The width is the screen width minus two dp2px(24f) margins, converted with px2dp, with
        // 0f passed as the second HBAdParams value.
        val adWidth = CommonUtils.px2dp(CommonUtils.screenWidth(context) - CommonUtils.dp2px(24f) * 2)
        HBExpressAdManager.loadAd(
            ownerActivity!!,
            Constants.AD_PLACEMENT_EXPRESS_ALERT,
            this,
            HBAdParams(adWidth, 0f)
        )
    }
}
