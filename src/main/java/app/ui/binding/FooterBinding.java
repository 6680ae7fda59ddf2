package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * All three text views share a type, so argument order alone decides which field each view lands
 * in.
 */
public final class FooterBinding {
    public final ConstraintLayout rootView;
    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;
    public final AppCompatTextView thirdText;

    // The passed layout is not kept as a field.
    public FooterBinding(ConstraintLayout rootView, LinearLayout linearLayout, AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
