/*
 * Opens EntranceCrashHandleCamera14Activity from the debug screen when the bound view is clicked;
 * the debug activity supplied at construction is both the Intent context and the launcher.
 */
package app.settings.listener;

import android.content.Intent;
import android.view.View;

import com.pridenix.camerax.max.settings.activity.DebugCamera14Activity;
import com.pridenix.camerax.max.splash.EntranceCrashHandleCamera14Activity;

public final class CrashHandleClickListener implements View.OnClickListener {
    public final DebugCamera14Activity activity;

    public CrashHandleClickListener(DebugCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(activity, EntranceCrashHandleCamera14Activity.class));
    }
}
