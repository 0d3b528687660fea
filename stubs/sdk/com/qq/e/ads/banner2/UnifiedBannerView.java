// Stand-in for the GDT ad SDK (not served): UnifiedBannerView, a blank banner view. loadAD answers
// onADReceive (onNoAD without a placement id), onADExposure follows once the loaded banner is on
// screen, onADClicked only when it is clicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandInAds;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked();
            }
        });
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
            received = true;
            listener.onADReceive();
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.post(this::expose);
    }

    private void expose() {
        if (!received || exposed || listener == null) {
            return;
        }
        exposed = true;
        listener.onADExposure();
    }

    public void destroy() {
        listener = null;
    }
}
