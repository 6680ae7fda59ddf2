/*
 * On click, requests the record-audio permission under the stored request code, then marks the
 * audio rationale as dismissed on the handler.
 */
package app.camera;

import android.view.View;

import androidx.core.app.ActivityCompat;

import app.lifecycle.log.LogUtils;

import java.util.Objects;

public final class RecordAudioPermissionListener implements View.OnClickListener
{
    public final PermissionHandler permissionHandler;
    public final int requestCode;

    @Override
    public final void onClick(final View view)
    {
        // Throws NullPointerException before any request if built without a handler.
        Objects.requireNonNull(permissionHandler);
        LogUtils.logDebug("PermissionHandler", "requesting permission...");
        ActivityCompat.requestPermissions(permissionHandler.activity, new String[]{"android.permission.RECORD_AUDIO"}, requestCode);
        // Marked right after the request is sent, not when the user answers.
        permissionHandler.audioRationaleDismissed = true;
    }

    public RecordAudioPermissionListener(final PermissionHandler permissionHandler, final int requestCode)
    {
        super();
        this.permissionHandler = permissionHandler;
        this.requestCode = requestCode;
    }
}
