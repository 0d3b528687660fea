// Stand-in for the TT ad SDK (not served): TTFullScreenVideoAd. Showing plays a finished video
// (StandInScreen): onAdShow, then onVideoComplete and onAdClose; onAdVideoBarClick only when the
// blank ad view is clicked.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTFullScreenVideoAd {
    private final View adView;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Context context) {
        adView = new View(context);
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandInScreen.play(activity, adView, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
