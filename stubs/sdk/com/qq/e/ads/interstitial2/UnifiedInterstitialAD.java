// Stand-in for the GDT ad SDK (not served): UnifiedInterstitialAD with a blank ad view. loadAD
// answers onADReceive (onNoAD without a placement id); show plays it (StandInAds.play):
// onADOpened and onADExposure, then onADClosed; onADClicked only when the view is clicked.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAds;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final View adView;
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        adView = new View(activity);
        adView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked();
            }
        });
    }

    /**
     * The video settings here and below are ignored by this stub, whose blank ad plays no video;
     * the real SDK applies them.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMinVideoDuration(int minVideoDuration) {
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    public void loadAD() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(StandInAds.ERROR_NO_POS_ID, "no placement id"));
                return;
            }
            listener.onADReceive();
        });
    }

    /**
     * This stub plays even if loadAD never received an ad, whereas the real SDK shows nothing
     * before one is received.
     */
    public void show() {
        StandInAds.play(activity, adView, () -> {
            if (listener != null) {
                listener.onADOpened();
                listener.onADExposure();
            }
        }, () -> {
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
