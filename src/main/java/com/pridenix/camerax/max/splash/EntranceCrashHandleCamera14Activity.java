/*
 * Shows a non-cancelable alert saying the program is corrupted, with an Install button and a
 * Feedback button whose listeners receive this activity. onCreate first builds the dialog with a
 * custom style. If that throws, it retries with the default theme. If the retry also throws, only
 * a long toast with the same message is shown. The splash screen opens this activity when its own
 * startup throws.
 */
package com.pridenix.camerax.max.splash;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenix.camerax.max.R;

import app.splash.StoreRedirectClickListener;
import app.splash.SendFeedbackClickListener;
import app.splash.BackKeyListener;
import app.splash.DialogShowListener;

public final class EntranceCrashHandleCamera14Activity extends AppCompatActivity {

    public final String titleText = "Tip";
    public final String messageText = "Program corrupted, please reinstall the app from Google Play.";
    public final String positiveText = "Install";
    public final String negativeText = "Feedback";
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_entrance_crash_handle);
        try {
            showCrashDialog(true);
        } catch (Throwable t1) {
            try {
                showCrashDialog(false);
            } catch (Throwable t2) {
                Toast.makeText(this, messageText, Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void showCrashDialog(boolean themed) {
        AlertDialog.Builder builder = themed
                ? new AlertDialog.Builder(this, R.style.EntranceCrashHandleAlterDialog)
                : new AlertDialog.Builder(this);
        builder.setTitle(titleText);
        builder.setMessage(messageText);
        // The back key and outside touches do not dismiss the dialog by themselves, so leaving it
        // depends on the buttons and the key listener.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new StoreRedirectClickListener(this));
        builder.setNegativeButton(negativeText, new SendFeedbackClickListener(this));
        builder.setOnKeyListener(new BackKeyListener(this));
        AlertDialog dialog = builder.create();
        // The show listener is set on the built dialog rather than the builder, since it is
        // constructed with that dialog instance.
        dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.show();
    }
}
