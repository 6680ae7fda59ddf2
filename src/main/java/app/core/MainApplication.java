package app.core;

import android.app.Application;
import android.content.Context;

import iap.RemoveAdsRepo;

public class MainApplication extends Application {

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
