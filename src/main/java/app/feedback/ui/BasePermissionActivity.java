/*
 * Base activity that asks for one runtime permission at a time and reports the outcome through a
 * Kotlin callback. requestPermission either answers at once when the permission is already held,
 * or stores the callback and starts a system request under code 100. onRequestPermissionsResult
 * then matches that code and passes the stored callback whether the first result was granted.
 * shouldShowRationale is a separate helper that dispatches on the kind of host it receives.
 */
package app.feedback.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class BasePermissionActivity extends BaseActivity {

    /**
     * Callback kept between requestPermission and the matching result. It stays null when no
     * request was started or the permission was already held.
     */
    public Function1<? super Boolean, Unit> permissionCallback;

    /**
     * Results carrying any other code are only forwarded to super and never reach the stored
     * callback.
     */
    public final int requestCode = 100;

    /**
     * Accepts an Activity, an androidx Fragment or a framework Fragment, checked in that order.
     * Any other host throws IllegalArgumentException.
     */
    public final boolean shouldShowRationale(Object host, String permission) {
        Intrinsics.checkNotNullParameter(host, "any");
        Intrinsics.checkNotNullParameter(permission, "perm");
        if (host instanceof Activity) {
            return ((Activity) host).shouldShowRequestPermissionRationale(permission);
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(permission);
        } else if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).shouldShowRequestPermissionRationale(permission);
        } else {
            throw new IllegalArgumentException("Object was neither an Activity nor a Fragment.");
        }
    }

    public final void requestPermission(String permission, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(permission, "permissionStr");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Cleared first so that a callback from an earlier request can't be fired later by this
        // request's result when this one is answered at once.
        this.permissionCallback = null;
        // Already granted: the callback runs at once, with no system request and no stored
        // callback.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(Boolean.TRUE);
            return;
        }
        this.permissionCallback = callback;
        // Only one permission is requested, so grantResults[0] in the result handler always refers
        // to it.
        ActivityCompat.requestPermissions(this, new String[]{permission}, this.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves the callback uninvoked.
        if (requestCode == this.requestCode && !(grantResults.length == 0)) {
            Function1<? super Boolean, Unit> callback = this.permissionCallback;
            if (callback != null) {
                boolean granted = true;
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
                callback.invoke(Boolean.valueOf(granted));
            }
        }
    }
}
