/*
 * Marks a TextView selected when run, which a marquee-ellipsized TextView needs before it scrolls;
 * as a Runnable it can be posted to run later.
 */
package app.dialog;

import android.widget.TextView;

public final class TextSelectRunnable implements Runnable {
    public final TextView textView;

    public TextSelectRunnable(TextView view) {
        this.textView = view;
    }

    @Override
    public final void run() {
        textView.setSelected(true);
    }
}
