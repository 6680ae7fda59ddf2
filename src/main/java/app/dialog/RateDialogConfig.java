/*
 * Holds what a rate or promotion dialog needs: the host activity, a uri, and the promoted app's
 * package and activity names. It also builds a store listing URL from that package with a fixed
 * referrer query, and keeps the sheet once one is shown.
 */
package app.dialog;

import android.app.Activity;
import android.net.Uri;

import app.base.BaseBottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class RateDialogConfig {

    public final Activity activity;
    public final String activityName;
    /**
     * Set by whoever shows the sheet; DismissOnClick and OpenStoreOnClick check it for null before
     * dismissing.
     */
    public BaseBottomSheetDialog dialog;
    public final String packageName;
    public final String storeUrl;
    public final Uri uri;

    public RateDialogConfig(Activity activity, Uri uri) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.activity = activity;
        this.uri = uri;
        this.packageName = "com.os12.lock.screen.iphone12";
        this.activityName = "com.os12.lock.screen.activity.MainOS12LockScreenActivity";
        this.storeUrl = "https://play.google.com/store/apps/details?id=" + this.packageName + "&referrer=utm_source%3Dhdcamera%26utm_medium%3Dhdcamera_dialog";
    }

}
