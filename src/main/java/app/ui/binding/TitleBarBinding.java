/*
 * Binds the views of the activity_remove_ads layout in the same way as FeedbackBinding: inflate
 * looks up eight views through required and passes them in order, and the constructor keeps five
 * of them plus the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridenix.camerax.max.R;

public final class TitleBarBinding {
    public final ConstraintLayout rootView;
    public final AppCompatTextView firstText;
    public final Toolbar toolbar;
    public final AppCompatTextView thirdText;
    public final AppCompatTextView fourthText;
    public final AppCompatTextView fifthText;

    // Some of the passed views are not kept as fields.
    public TitleBarBinding(ConstraintLayout rootView, AppCompatTextView firstText, LinearLayout linearLayout, AppCompatImageView imageView, Toolbar toolbar, AppCompatTextView secondText, AppCompatTextView thirdText, AppCompatTextView fourthText, AppCompatTextView fifthText) {
        // Not stored: linearLayout (ll_price), imageView (iv_remove_ads) and secondText
        // (tv_remove_ads_desc); they are only checked for presence.
        this.rootView = rootView;
        this.firstText = firstText;
        this.toolbar = toolbar;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    /** Inflates activity_remove_ads; a missing view throws with its resource name. */
    public static TitleBarBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_remove_ads, null, false);
        // Mapping by position: firstText is tv_continue, thirdText tv_price, fourthText
        // tv_price_unit, and fifthText tv_restore. The root must be a ConstraintLayout, and any
        // absent id throws.
        return new TitleBarBinding((ConstraintLayout) root, required(root, R.id.tv_continue), required(root, R.id.ll_price), required(root, R.id.iv_remove_ads), required(root, R.id.toolbar), required(root, R.id.tv_remove_ads_desc), required(root, R.id.tv_price), required(root, R.id.tv_price_unit), required(root, R.id.tv_restore));
    }

    /**
     * Uses the same lookup rule as FeedbackBinding.required: a null from findViewById throws
     * NullPointerException with the resource name.
     */
    private static <T extends View> T required(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
