// Stand-in for the TT ad SDK (not served): how its full-screen ads play here. The blank ad view
// is shown in a dialog over the activity for PLAY_MILLIS, then the ad finishes and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

final class StandInScreen {
    static final long PLAY_MILLIS = 1000;

    private StandInScreen() {
    }

    /**
     * onShown runs once the ad is up; after PLAY_MILLIS onFinished runs, the dialog closes and
     * onClosed runs. All on the main looper.
     */
    static void play(Activity activity, View adView, Runnable onShown, Runnable onFinished, Runnable onClosed) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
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
            handler.postDelayed(() -> {
                onFinished.run();
                if (shownDialog != null) {
                    shownDialog.dismiss();
                }
                onClosed.run();
            }, PLAY_MILLIS);
        });
    }
}
