/*
 * Requests the camera permission when a view is clicked, passing the stored request code so the
 * activity's permission result callback can tell which request is being answered.
 */
package app.camera;

import android.view.View;

import androidx.core.app.ActivityCompat;

import app.lifecycle.log.LogUtils;

import java.util.Objects;

public final class CameraPermissionListener implements View.OnClickListener
{
    public final PermissionHandler permissionHandler;
    public final int requestCode;

    @Override
    public final void onClick(final View view)
    {
        // Fails fast with NullPointerException if built without a handler, before any request is
        // sent.
        Objects.requireNonNull(permissionHandler);
        LogUtils.logDebug("PermissionHandler", "requesting permission...");
        ActivityCompat.requestPermissions(permissionHandler.activity, new String[]{"android.permission.CAMERA"}, requestCode);
    }

    public CameraPermissionListener(final PermissionHandler permissionHandler, final int requestCode)
    {
        super();
        this.permissionHandler = permissionHandler;
        this.requestCode = requestCode;
    }
}
