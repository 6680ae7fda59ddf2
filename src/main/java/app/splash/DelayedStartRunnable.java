/*
 * Runs the given splash activity's tryShowAdOrProceed when executed, holding a reference to that
 * activity until then.
 */
package app.splash;

import com.pridenix.camerax.max.splash.SplashCamera14Activity;

/**
 * Lets tryShowAdOrProceed() be scheduled wherever a Runnable is accepted.
 */
public final class DelayedStartRunnable implements Runnable {
    public final SplashCamera14Activity activity;

    public DelayedStartRunnable(SplashCamera14Activity splashCamera14Activity) {
        this.activity = splashCamera14Activity;
    }

    @Override
    public final void run() {
        this.activity.tryShowAdOrProceed();
    }
}
