package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsHelper;
import app.image.CommonUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import iap.RemoveAdsRepo;

public class MainApplication extends Application {

    /**
     * The first-launch flag as last read or set; null until then.
     */
    private Boolean firstLaunch;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logBuffer = new StringBuilder();
        LogUtils.debugEnabled = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        getComponent().initialize();
    }

    /**
     * The application's start-up set-up, run from onCreate and again by Camera14Activity.
     */
    public MainApplication getComponent() {
        return this;
    }

    /**
     * Gives CommonUtils the application (which registers the activity registry) and
     * AnalyticsHelper its context and Firebase instance. Running it again changes nothing.
     */
    public void initialize() {
        CommonUtils.setApplication(this);
        AnalyticsHelper.context = this;
        AnalyticsHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AnalyticsHelper.analyticsEnabled = true;
    }

    /**
     * True until setFirstLaunch(false) is stored. reload reads the stored flag again; otherwise
     * the value held since the last read or set is returned.
     */
    public boolean isFirstLaunch(boolean reload) {
        if (reload || firstLaunch == null) {
            firstLaunch = SpUtils.getDefault().getBoolean("key_first_user", true);
        }
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
        SpUtils.getDefault().putBoolean("key_first_user", firstLaunch, false);
    }

    // Lazily creates the shared RemoveAdsRepo, locking on its companion object.
    public RemoveAdsRepo getConfig() {
        RemoveAdsRepo.Companion companion = RemoveAdsRepo.Companion;
        RemoveAdsRepo removeAdsRepo = RemoveAdsRepo.instance;
        if (removeAdsRepo == null) {
            synchronized (companion) {
                // Re-read under the lock, since another thread may have stored an instance after
                // the unlocked check; this keeps a single RemoveAdsRepo stored.
                removeAdsRepo = RemoveAdsRepo.instance;
                if (removeAdsRepo == null) {
                    Context applicationContext = getApplicationContext();
                    RemoveAdsRepo removeAdsRepo2 = new RemoveAdsRepo(applicationContext);
                    RemoveAdsRepo.instance = removeAdsRepo2;
                    removeAdsRepo = removeAdsRepo2;
                }
            }
        }
        return removeAdsRepo;
    }
}
