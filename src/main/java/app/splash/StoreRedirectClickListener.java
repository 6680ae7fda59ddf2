/*
 * Opens this app's store page from a dialog button and then finishes the activity. The store
 * details URL is built from the package name. It first targets the Play Store app by package; if
 * that launch throws, it retries with no package and a new-task flag so any handler can open the
 * link.
 */
package app.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

public final class StoreRedirectClickListener implements DialogInterface.OnClickListener {
    public final EntranceCrashHandleCamera14Activity activity;

    public StoreRedirectClickListener(EntranceCrashHandleCamera14Activity entranceCrashHandleCamera14Activity) {
        this.activity = entranceCrashHandleCamera14Activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to any app that can open the store link
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Runs whether or not either launch succeeded, because both failures are caught, so the
        // activity closes after the tap.
        activity.finish();
    }
}
