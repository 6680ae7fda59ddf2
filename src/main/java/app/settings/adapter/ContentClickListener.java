package app.settings.adapter;

import android.view.View;

import app.settings.listener.SettingItemListener;
import app.settings.model.SettingsItem;

/**
 * Forwards a content row click to the adapter's listener, passing the item's setting id.
 */
public final class ContentClickListener implements View.OnClickListener {
    public final SettingsAdapter adapterInstance;
    public final SettingsItem itemInstance;

    public ContentClickListener(SettingsAdapter settingsAdapter, SettingsItem settingsItem) {
        this.adapterInstance = settingsAdapter;
        this.itemInstance = settingsItem;
    }

    @Override
    public void onClick(View view) {
        int settingId = this.itemInstance.settingId;
        // -1 is the default setting id in SettingsItem, so rows never given one ignore clicks.
        if (settingId != -1) {
            SettingsAdapter.ActionListener actionListener = this.adapterInstance.listenerInstance;
            // The listener must also implement SettingItemListener, or the cast throws
            // ClassCastException.
            if (actionListener != null) {
                ((SettingItemListener) actionListener).onSettingSelected(settingId);
            }
        }
    }
}
