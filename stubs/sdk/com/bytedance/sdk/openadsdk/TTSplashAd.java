// Stand-in for the TT ad SDK (not served): TTSplashAd, whose splash view is blank. Once the view is
// on screen it answers onAdShow, and onAdTimeOver after StandInScreen.PLAY_MILLIS; onAdClicked only
// when the view is clicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private static final int INTERACTION_TYPE = 0;

    private final View splashView;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                new Handler(Looper.getMainLooper()).post(TTSplashAd.this::markShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void markShown() {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShow(splashView, INTERACTION_TYPE);
        }
        // Here the splash always runs out after PLAY_MILLIS and onAdSkip never comes, while the
        // real splash view has a skip control that answers onAdSkip.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }, StandInScreen.PLAY_MILLIS);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
