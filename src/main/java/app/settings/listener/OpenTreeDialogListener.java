/*
 * Opens the system folder picker (ACTION_OPEN_DOCUMENT_TREE) when any dialog button wired to it is
 * pressed; the chosen tree comes back through the settings activity's result callback under its
 * openTreeRequestCode.
 */
package app.settings.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

public final class OpenTreeDialogListener implements DialogInterface.OnClickListener {
    public final MainSettingCamera14Activity activity;

    public OpenTreeDialogListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), activity.openTreeRequestCode);
    }
}
