/*
 * Wraps CountDownTimer so the caller passes the final action as a Runnable; ticks are ignored, and
 * nothing happens until start() is called.
 */
package com.peltanor.dingdongjiaxiusg.utils;

import android.os.CountDownTimer;

/**
 * Splash countdown; runs the given action when it finishes.
 */
public class StartCountDownTimer extends CountDownTimer {

    private Runnable onFinish;

    public StartCountDownTimer(long millisInFuture, long countDownInterval, Runnable onFinish) {
        super(millisInFuture, countDownInterval);
        this.onFinish = onFinish;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A null action is allowed; the countdown then ends without doing anything.
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
