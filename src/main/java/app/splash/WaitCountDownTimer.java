/*
 * Counts down the wait for the welcome ad. On each tick it updates the splash activity's progress
 * bar and status text, and it switches the activity to its ready state when time runs out.
 */
package app.splash;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.splash.SplashCamera14Activity;

import app.lifecycle.log.LogUtils;

public class WaitCountDownTimer extends CountDownTimer {
    public final SplashCamera14Activity activity;
    public final long totalMillis;

    public WaitCountDownTimer(SplashCamera14Activity splashCamera14Activity, long millisInFuture, long countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.activity = splashCamera14Activity;
        this.totalMillis = totalMillis;
    }

    /**
     * Reached only if the timer was not cancelled first. AdStatusListener cancels it and then
     * calls showReadyState itself.
     */
    @Override
    public void onFinish() {
        this.activity.showReadyState();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtils.logDebug("SplashCamera14Activity", "millisUntilFinished=" + millisUntilFinished);
        // Example: with totalMillis 6000 and 4500 ms left, elapsed is 1500 and the fraction is
        // 0.25, giving progress 25 and the loading_camera text. The text changes at each quarter
        // of the wait.
        float elapsed = (float) (totalMillis - millisUntilFinished);
        float fraction = elapsed / totalMillis;
        this.activity.progressBar.setProgress((int) (fraction * 100.0f));
        if (fraction < 0.25f) {
            this.activity.statusText.setText(R.string.start_now);
        } else if (fraction < 0.5f) {
            this.activity.statusText.setText(R.string.loading_camera);
        } else if (fraction < 0.75f) {
            this.activity.statusText.setText(R.string.camera_preparing);
        } else {
            this.activity.statusText.setText(R.string.camera_ready);
        }
    }
}
