// Stand-in for the GDT ad SDK (not served): RewardVideoAD with a blank ad view. loadAD answers
// onADLoad and onVideoCached (onError without a placement id); showAD plays a finished rewarded
// video (StandInAds.play): onADShow and onADExpose, then onVideoComplete, onReward and onADClose;
// onADClick only when the view is clicked.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAds;

import java.util.HashMap;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final View adView;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        adView = new View(context);
        adView.setOnClickListener(v -> listener.onADClick());
    }

    public void loadAD() {
        StandInAds.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(StandInAds.ERROR_NO_POS_ID, "no placement id"));
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        StandInAds.play(activity, adView, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
        }, listener::onADClose);
    }
}
