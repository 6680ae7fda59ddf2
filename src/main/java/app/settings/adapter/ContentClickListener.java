package app.settings.adapter;

import android.view.View;

import app.settings.listener.SettingItemListener;
import app.settings.model.SettingsItem;

/**
 * Forwards a content row click to the adapter's listener, passing the item's position.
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
        int position = this.itemInstance.position;
        // -1 is the default position in SettingsItem, so rows never given a position ignore
        // clicks.
        if (position != -1) {
            SettingsAdapter.ActionListener actionListener = this.adapterInstance.listenerInstance;
            // The listener must also implement SettingItemListener, or the cast throws
            // ClassCastException.
            if (actionListener != null) {
                ((SettingItemListener) actionListener).onSettingSelected(position);
            }
        }
    }
}
