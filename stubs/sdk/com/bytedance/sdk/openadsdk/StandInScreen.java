// Stand-in for the TT ad SDK (not served): how its full-screen ads play here, the same way as the
// GDT stand-in's (StandInAds.play): the blank ad view in a dialog over the activity for
// PLAY_MILLIS, then the ad finishes and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.StandInAds;

final class StandInScreen {
    static final long PLAY_MILLIS = StandInAds.PLAY_MILLIS;

    private StandInScreen() {
    }

    /**
     * onShown runs once the ad is up; after PLAY_MILLIS onFinished runs, the dialog closes and
     * onClosed runs. All on the main looper.
     */
    static void play(Activity activity, View adView, Runnable onShown, Runnable onFinished, Runnable onClosed) {
        StandInAds.play(activity, adView, onShown, onFinished, onClosed);
    }
}
