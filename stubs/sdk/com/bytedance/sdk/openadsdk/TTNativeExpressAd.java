// Stand-in for the TT ad SDK (not served): TTNativeExpressAd, an express ad whose view is blank.
// render() answers onRenderSuccess; onAdShow comes once the rendered view is on screen (in the
// app's container, or in the dialog of showInteractionExpressAd); onAdClicked only when the view
// is clicked; an interaction ad is dismissed after StandInScreen.PLAY_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = 0;

    private final View adView;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.width = adSlot.expressViewWidth;
        this.height = adSlot.expressViewHeight;
        adView = new View(context);
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                new Handler(Looper.getMainLooper()).post(TTNativeExpressAd.this::markShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void markShown() {
        if (!rendered || shown || destroyed) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShow(adView, INTERACTION_TYPE);
        }
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The blank ad has no dislike menu, so the callback is never called.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            rendered = true;
            if (listener != null) {
                listener.onRenderSuccess(adView, width, height);
            }
            if (adView.isAttachedToWindow()) {
                markShown();
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        StandInScreen.play(activity, adView, this::markShown, () -> {
        }, () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
