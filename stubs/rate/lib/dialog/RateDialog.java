// Stand-in for the outside rate-dialog library (rate.lib.dialog): the five-star rate dialog.
package rate.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.StarCheckView;

import app.animation.StarRatingHelper;
import app.callback.Callback;
import rate.lib.dialog.config.RateConfig;

/**
 * A plain dialog with a title, five stars and the buttons "Not now" (cancels) and "Rate" (the
 * caller wires it to ButtonClickListener). Tapping a star selects it through the StarRatingHelper;
 * the rating is the selected index plus one. createDialog shows the dialog.
 */
public class RateDialog {
    public Dialog dialog;
    public StarRatingHelper starHelper;
    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    public View button;

    /** True when no dialog can be shown: the context is no activity, or the activity is closing. */
    public boolean isBlocked(Context context, boolean isShow) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** The chosen number of stars, 0 while none is chosen. */
    public int getRating() {
        return starHelper == null ? 0 : starHelper.selectedIndex + 1;
    }

    public Dialog createDialog(Context context, RateConfig config, final StarRatingHelper helper, Callback listener) {
        starHelper = helper;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("How do you like " + context.getApplicationInfo().loadLabel(context.getPackageManager()) + "?");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout starRow = new LinearLayout(context);
        starRow.setOrientation(LinearLayout.HORIZONTAL);
        starRow.setGravity(Gravity.CENTER);
        starRow.setPadding(0, pad, 0, pad);
        StarCheckView[] stars = new StarCheckView[5];
        for (int i = 0; i < stars.length; i++) {
            final StarCheckView star = new StarCheckView(context);
            star.setContentDescription("star " + (i + 1));
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller fills helper.stars (possibly in reverse order); the index there counts.
                    int index = helper.stars.indexOf(star);
                    if (index >= 0) {
                        helper.setSelectedIndex(index);
                        button.setEnabled(true);
                    }
                }
            });
            starRow.addView(star, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            stars[i] = star;
        }
        star1 = stars[0];
        star2 = stars[1];
        star3 = stars[2];
        star4 = stars[3];
        star5 = stars[4];
        root.addView(starRow);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        Button later = new Button(context);
        later.setText("Not now");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        buttonRow.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button rate = new Button(context);
        rate.setText("Rate");
        rate.setEnabled(false);
        buttonRow.addView(rate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        button = rate;
        root.addView(buttonRow);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        dialog = d;
        d.show();
        return d;
    }
}
