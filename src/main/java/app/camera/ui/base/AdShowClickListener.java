package app.camera.ui.base;

import android.view.View;

import java.util.Objects;

import app.ads3.NewUserAdHelper;

/**
 * 广告显示按钮点击监听器：显示广告
 */
public final class AdShowClickListener implements View.OnClickListener {
    public final BaseCameraUi ui;

    public AdShowClickListener(BaseCameraUi BaseCameraUI) {
        this.ui = BaseCameraUI;
    }

    @Override
    public final void onClick(View view) {
        BaseCameraUi BaseCameraUI = this.ui;
        Objects.requireNonNull(BaseCameraUI);
        // Shows the welcome ad on the host activity. The tapped view is handed to the callback
        // along with this UI.
        NewUserAdHelper.Companion.getInstance().showWelcomeAd(BaseCameraUI.host.activity, new AdCallbackListener(BaseCameraUI, view));
    }
}
