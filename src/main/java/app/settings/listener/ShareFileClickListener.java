/*
 * Shares the app log file from the debug screen as application/octet-stream, building a URI for it
 * that suits the running Android version.
 */
package app.settings.listener;

import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.image.CommonUtils;
import app.lifecycle.log.StoragePaths;
import app.core.CameraUtils;
import com.pridenix.camerax.max.settings.activity.DebugCamera14Activity;

import java.io.File;

public final class ShareFileClickListener implements View.OnClickListener {
    public final DebugCamera14Activity activity;

    public ShareFileClickListener(DebugCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        File file = StoragePaths.INSTANCE.getLogFile(activity);
        // If the log file does not exist, the click does nothing.
        if (file.exists()) {
            Uri uri;
            if (CommonUtils.isAtLeastN()) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            CameraUtils.shareUri(activity, uri, "application/octet-stream", "");
        }
    }
}
