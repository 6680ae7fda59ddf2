/*
 * Decides, once a full-screen ad check reports back, which ad runs before the more menu opens at
 * the anchor view. For the welcome ad it sets a close hook that opens the menu; otherwise it shows
 * the entrance ad with an AdCloseListener holding the same UI and anchor.
 */
package app.camera.ui.base;

import android.view.View;

import com.pridenix.camerax.max.main.Camera14Activity;

import app.ads.helper.FullScreenAdHelper;
import app.ads3.MainFullScreenAdHelper;
import app.ads3.NewUserAdHelper;
import app.lifecycle.log.LogUtils;

public final class AdCallbackListener implements FullScreenAdHelper.AdShowListener{
    public final BaseCameraUi ui;
    public final View anchorView;

    public AdCallbackListener(BaseCameraUi baseCameraUi, View view) {
        ui = baseCameraUi;
        anchorView = view;
    }

    @Override
    public final void onResult(boolean welcomeAd) {


        if (welcomeAd) {
            LogUtils.logDebug("BaseCameraUI", "more入口：补充展示欢迎页全屏广告。");
            // The menu is not opened here but from the welcome ad's close callback; assigning the
            // field replaces any close listener set earlier.
            NewUserAdHelper.Companion.getInstance().adCloseListener = () -> ui.showMoreMenu(anchorView);
        } else {
            Camera14Activity activity = ui.host.activity;
            MainFullScreenAdHelper.Companion.getInstance().showEntranceAd(activity, 1, new AdCloseListener(ui, anchorView));
        }
    }
}
