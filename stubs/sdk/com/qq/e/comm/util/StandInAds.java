// Stand-in for the GDT ad SDK (not served): what its stand-in ads share. Answers go to the main
// looper; full-screen ads show their blank view in a dialog over the activity for PLAY_MILLIS,
// then finish and close.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class StandInAds {
    public static final long PLAY_MILLIS = 1000;
    public static final int ERROR_NO_POS_ID = -1;

    private StandInAds() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * onShown runs once the ad is up; after PLAY_MILLIS onFinished runs, the dialog closes and
     * onClosed runs. Without an activity no dialog is shown, the callbacks still run.
     */
    public static void play(Activity activity, View adView, Runnable onShown, Runnable onFinished, Runnable onClosed) {
        post(() -> {
            Dialog dialog = null;
            if (activity != null) {
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setContentView(adView);
                dialog.setCancelable(false);
                dialog.show();
            }
            onShown.run();
            Dialog shownDialog = dialog;
            postDelayed(() -> {
                onFinished.run();
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                onClosed.run();
            }, PLAY_MILLIS);
        });
    }
}
