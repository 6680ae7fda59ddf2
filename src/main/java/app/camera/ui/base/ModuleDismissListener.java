package app.camera.ui.base;

import android.view.View;
import android.widget.PopupWindow;

public final class ModuleDismissListener implements PopupWindow.OnDismissListener {
    public final FoodUI module;
    public final View anchorView;

    @Override
    public final void onDismiss() {
        // FoodUI is a BaseCameraUi, so the same arrow and background reset applies.
        this.module.setArrowDown(false);
        this.anchorView.setBackground(null);
    }

    public ModuleDismissListener(FoodUI module, View anchorView) {
        this.module = module;
        this.anchorView = anchorView;
    }
}
