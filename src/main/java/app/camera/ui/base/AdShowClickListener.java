/*
 * On click, asks the new-user ad helper singleton to show its welcome ad in the host activity,
 * passing an AdCallbackListener built from this UI and the clicked view.
 */
package app.camera.ui.base;

import android.view.View;

import java.util.Objects;

import app.ads3.NewUserAdHelper;

/**
 * 广告显示按钮点击监听器：显示广告
 */
public final class AdShowClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    public AdShowClickListener(BaseCameraUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(ui);
        NewUserAdHelper.Companion.getInstance().showWelcomeAd(ui.host.activity, new AdCallbackListener(ui, view));
    }
}
