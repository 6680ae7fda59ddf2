/*
 * Opens the more menu at the anchor view once a full-screen ad attempt ends: right away when the
 * ad failed, or later through the shared ad helper's listener when it succeeded.
 */
package app.camera.ui.base;

import android.view.View;

import java.util.Objects;

import app.ads.helper.FullScreenAdHelper;
import app.ads3.MainFullScreenAdHelper;

/**
 * 广告关闭监听器
 * 广告关闭后显示更多菜单
 */
public final class AdCloseListener implements FullScreenAdHelper.AdShowListener {
    public final BaseCameraUi ui;
    public final View anchorView;

    @Override
    public final void onResult(boolean success) {
        Objects.requireNonNull(ui);
        if (success) {
            // The menu is not shown here; the lambda replaces the singleton's adListener, so only
            // the latest successful attempt keeps a pending menu call.
            MainFullScreenAdHelper.Companion.getInstance().adListener = () -> ui.showMoreMenu(anchorView);
        } else {
            // 广告不可用时，立即显示更多菜单
            ui.showMoreMenu(anchorView);
        }
    }

    public AdCloseListener(BaseCameraUi ui, View view) {
        this.ui = ui;
        this.anchorView = view;
    }
}
