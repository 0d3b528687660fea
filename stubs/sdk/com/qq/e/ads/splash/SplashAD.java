// Stand-in for the GDT ad SDK (not served): SplashAD. fetchAndShowIn adds a blank view to the
// container and answers onADLoaded, onADPresent, onADExposure and onADTick, then onADDismissed
// after StandInAds.PLAY_MILLIS (onNoAD without a placement id); onADClicked only when the view is
// clicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAds;

public class SplashAD {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandInAds.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(StandInAds.ERROR_NO_POS_ID, "no placement id"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
            View adView = new View(context);
            adView.setOnClickListener(v -> listener.onADClicked());
            container.addView(adView);
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(StandInAds.PLAY_MILLIS);
            StandInAds.postDelayed(listener::onADDismissed, StandInAds.PLAY_MILLIS);
        });
    }
}
