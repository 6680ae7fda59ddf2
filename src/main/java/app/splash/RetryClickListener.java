/*
 * Forwards a click on the view it is set on to the splash activity's retry method. Nothing from
 * the view is passed along.
 */
package app.splash;

import android.view.View;

import com.pridenix.camerax.max.splash.SplashCamera14Activity;

public final class RetryClickListener implements View.OnClickListener {
    public final SplashCamera14Activity activity;

    public RetryClickListener(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.retry();
    }
}
