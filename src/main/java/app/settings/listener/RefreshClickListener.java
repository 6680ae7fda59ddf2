/*
 * Refreshes the settings screen when the bound view is clicked, calling refreshSettings with true
 * on the activity given at construction.
 */
package app.settings.listener;

import android.view.View;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

public final class RefreshClickListener implements View.OnClickListener {
    public final MainSettingCamera14Activity activity;

    public RefreshClickListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.refreshSettings(true);
    }
}
