package app.settings.adapter;

import android.view.View;

import com.pridenix.camerax.max.R;

import app.settings.listener.SettingItemListener;

public final class RemoveAdClickListener implements View.OnClickListener {
    public final SettingsAdapter adapterInstance;

    public RemoveAdClickListener(SettingsAdapter settingsAdapter) {
        this.adapterInstance = settingsAdapter;
    }

    @Override
    public void onClick(View view) {
        // Sends the remove_ad string resource id through the same callback as the rows' setting
        // ids, so handlers must tell the two apart.
        SettingsAdapter.ActionListener listener = this.adapterInstance.listenerInstance;
        if (listener != null) {
            ((SettingItemListener) listener).onSettingSelected(R.string.remove_ad);
        }
    }
}
