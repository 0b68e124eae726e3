/*
 * Runs a 60-second countdown that ticks every second on a TextView. While it runs, the view is
 * disabled and shows the remaining seconds. When it ends, the view is re-enabled and gets back the
 * text it had before the first start. onDestroy only cancels the timer and does not restore the
 * view.
 */
package com.nz.baseutils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 s countdown on a "get code" button: disabled and showing "Ns" while running.
 */
public class CountDownUtil {
    private TextView button;
    private CharSequence originalText;
    private CountDownTimer timer;

    public CountDownUtil(TextView button) {
        this.button = button;
    }

    public void start() {
        // On a restart the old timer is cancelled, and originalText is kept from the first run
        // because the view now shows "Ns".
        if (timer != null) {
            timer.cancel();
        } else {
            originalText = button.getText();
        }
        button.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 59400 ms left shows "60s" and a tick just under a second shows
                // "1s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    private void reset() {
        timer = null;
        button.setText(originalText);
        button.setEnabled(true);
    }

    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
