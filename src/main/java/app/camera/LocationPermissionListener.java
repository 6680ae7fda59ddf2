/*
 * On click, requests fine and coarse location together under the stored request code, then records
 * on the handler that the location rationale has been dismissed.
 */
package app.camera;

import android.view.View;

import androidx.core.app.ActivityCompat;

import app.lifecycle.log.LogUtils;

import java.util.Objects;

public final class LocationPermissionListener implements View.OnClickListener
{
    public final PermissionHandler permissionHandler;
    public final int requestCode;

    @Override
    public final void onClick(final View view)
    {
        Objects.requireNonNull(permissionHandler);
        LogUtils.logDebug("PermissionHandler", "requesting permission...");
        ActivityCompat.requestPermissions(permissionHandler.activity,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, requestCode);
        // Set right after the request is sent, so the flag is already true before the user answers
        // the system dialog.
        permissionHandler.locationRationaleDismissed = true;
    }

    public LocationPermissionListener(final PermissionHandler permissionHandler, final int requestCode)
    {
        super();
        this.permissionHandler = permissionHandler;
        this.requestCode = requestCode;
    }
}
