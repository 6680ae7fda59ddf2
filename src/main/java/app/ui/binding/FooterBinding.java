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
    public final AppCompatTextView labelOne;
    public final AppCompatTextView labelTwo;
    public final AppCompatTextView labelThree;

    // The passed layout is not kept as a field.
    public FooterBinding(ConstraintLayout rootView, LinearLayout linearLayout, AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree) {
        this.rootView = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }
}
