package com.velmero.walker.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that reports its ticks and its end to a listener. Create and start it on a
 * thread with a Looper (the main thread); the listener is called there.
 */
public class CountDownTimerUtils {

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final CountDownTimer countDownTimer;

    public CountDownTimerUtils(long millisInFuture, long countDownInterval, final CountDownListener listener) {
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void start() {
        countDownTimer.start();
    }

    public void cancel() {
        countDownTimer.cancel();
    }
}
