// Stand-in for the SDK common library's download service, which fetches promo and update data from the
// promo server. No network: each start records "last_post_time" in the SDK prefs and stops the service.
package ltd.sd.common.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import promoter.sdk.core.consent.PrefsHelper;

public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PrefsHelper.getPreferences(this).edit().putLong("last_post_time", System.currentTimeMillis()).apply();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
