package app.feedback.ui;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class BasePermissionActivity extends BaseActivity {

    public Function1<? super Boolean, Unit> permissionCallback;

    /**
     * Every request from this class uses this one code, and results carrying any other code are
     * ignored.
     */
    public final int requestCode = 100;

    /**
     * Only an Activity, an androidx Fragment or a framework Fragment is accepted. Any other object
     * throws IllegalArgumentException.
     */
    public final boolean shouldShowRationale(Object obj, String str) {
        Intrinsics.checkNotNullParameter(obj, "any");
        Intrinsics.checkNotNullParameter(str, "perm");
        if (obj instanceof Activity) {
            return ((Activity) obj).shouldShowRequestPermissionRationale(str);
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).shouldShowRequestPermissionRationale(str);
        } else if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).shouldShowRequestPermissionRationale(str);
        } else {
            throw new IllegalArgumentException("Object was neither an Activity nor a Fragment.");
        }
    }

    public final void requestPermission(String str, Function1<? super Boolean, Unit> function1) {
        Intrinsics.checkNotNullParameter(str, "permissionStr");
        Intrinsics.checkNotNullParameter(function1, "callback");
        // The previous callback is cleared first, so a late result from an earlier request cannot
        // reach it.
        this.permissionCallback = null;
        // 0 means granted. In that case the callback runs at once, with no system request and no
        // stored callback.
        if (ContextCompat.checkSelfPermission(this, str) == 0) {
            function1.invoke(Boolean.TRUE);
            return;
        }
        this.permissionCallback = function1;
        ActivityCompat.requestPermissions(this, new String[]{str}, this.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(i, permissions, grantResults);
        // An empty result array is ignored and leaves the callback stored.
        if (i == this.requestCode && !(grantResults.length == 0)) {
            Function1<? super Boolean, Unit> function1 = this.permissionCallback;
            if (function1 != null) {
                boolean z = true;
                // Only the first result is read, which matches the single-permission requests made
                // above. The callback stays stored after it runs.
                if (grantResults[0] != 0) {
                    z = false;
                }
                function1.invoke(Boolean.valueOf(z));
            }
        }
    }
}
