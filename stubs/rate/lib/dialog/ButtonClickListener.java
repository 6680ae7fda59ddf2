// Stand-in for the outside rate-dialog library (rate.lib.dialog): the "Rate" button's click handler.
package rate.lib.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.callback.Callback;
import rate.lib.dialog.config.RateConfig;

/**
 * Does nothing until a star is chosen. Then it closes the dialog: five stars open the app's store
 * page and report onProgress(5); fewer report onError(stars).
 */
public class ButtonClickListener implements View.OnClickListener {
    public final RateDialog rateDialog;
    public final Context context;
    public final RateConfig config;
    public final Callback listener;

    public ButtonClickListener(RateDialog rateDialog, Context context, RateConfig config, Callback listener) {
        this.rateDialog = rateDialog;
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int stars = rateDialog.getRating();
        if (stars <= 0) {
            return;
        }
        rateDialog.dialog.dismiss();
        if (stars == 5) {
            openStore(context);
            listener.onProgress(5);
        } else {
            listener.onError(stars);
        }
    }

    /** The store page of this app: the Play Store app first, else any handler of the web address. */
    public static void openStore(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.setPackage("com.android.vending");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
