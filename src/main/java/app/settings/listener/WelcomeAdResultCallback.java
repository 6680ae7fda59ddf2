/*
 * Decides what happens after the welcome full-screen ad has tried to show on the settings screen
 * entrance: if it was shown, only a debug line is logged.
 */
package app.settings.listener;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import app.ads.helper.FullScreenAdHelper;
import app.ads3.MainFullScreenAdHelper;
import app.lifecycle.log.LogUtils;

public final class WelcomeAdResultCallback implements FullScreenAdHelper.AdShowListener {
    public final MainSettingCamera14Activity activity;

    public WelcomeAdResultCallback(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean shown) {
        if (shown) {
            LogUtils.logDebug("BaseCameraUI", "设置页入口：补充展示欢迎页全屏广告。");
            return;
        }
        // Not shown, so the entrance full-screen ad is requested on the settings activity instead.
        MainFullScreenAdHelper.Companion.getInstance().showEntranceAd(this.activity, 0, null);
    }
}
