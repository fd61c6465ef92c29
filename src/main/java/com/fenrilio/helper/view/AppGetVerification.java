/*
 * Keeps the running CountDownTimer and the saved label. A non-null timer marks a countdown in
 * progress and blocks a second start; stop, reached at the end of the countdown or on detach, is
 * the only place that clears it and puts the label and enabled state back.
 */
package com.fenrilio.helper.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Get code" button: startCountDown() disables it for 60 s showing the seconds left ("59s"),
 * then restores its text.
 */
public class AppGetVerification extends TextView {

    private CountDownTimer timer;
    private CharSequence text;

    public AppGetVerification(Context context) {
        super(context);
    }

    public AppGetVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        if (timer != null) {
            return;
        }
        // Saved before the label is overwritten, so stop can restore it.
        text = getText();
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 58001 ms left shows "59s", and only 0 ms would show
                // "0s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(text);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the timer from updating a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }
}
