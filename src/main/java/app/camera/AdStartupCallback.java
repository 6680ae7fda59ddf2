/*
 * Reacts to whether a full-screen ad was shown for the camera activity. When one was shown, it
 * registers a close callback on the new-user ad helper. Otherwise it asks the main helper to show
 * an entrance ad with argument 2, reporting back to a show callback.
 */
package app.camera;

import app.ads.helper.FullScreenAdHelper;
import app.ads3.MainFullScreenAdHelper;
import app.ads3.NewUserAdHelper;
import app.lifecycle.log.LogUtils;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class AdStartupCallback implements FullScreenAdHelper.AdShowListener {
    public final Camera14Activity activity;

    @Override
    public final void onResult(boolean isShow) {
        if (isShow) {
            LogUtils.logDebug("Camera14Activity", "相册入口：补充展示欢迎页全屏广告。");
            NewUserAdHelper.Companion.getInstance().adCloseListener = new AdCloseCallback(activity);
        } else {
            MainFullScreenAdHelper.Companion.getInstance()
                    .showEntranceAd(activity, 2, new AdShowCallback(activity));
        }

    }

    public AdStartupCallback(Camera14Activity activity) {
        this.activity = activity;
    }
}
