// Stand-in for the TT ad SDK (not served): TTRewardVideoAd. Showing plays a finished rewarded
// video (StandInScreen): onAdShow, then onVideoComplete, onRewardVerify(true, ...) and onAdClose;
// onAdVideoBarClick only when the blank ad view is clicked.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTRewardVideoAd {
    private final View adView;
    private final String rewardName;
    private final int rewardAmount;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, AdSlot adSlot) {
        this.rewardName = adSlot.rewardName;
        this.rewardAmount = adSlot.rewardAmount;
        adView = new View(context);
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandInScreen.play(activity, adView, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        }, () -> {
            // This stub always plays to the end and grants the slot's reward, whereas in the real
            // SDK the user may skip, giving onSkippedVideo, and verification can fail.
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
