package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds view references for a title bar layout.
 */
public final class TitleBarBinding {
    public final ConstraintLayout rootView;
    public final AppCompatTextView firstText;
    public final Toolbar toolbar;
    public final AppCompatTextView thirdText;
    public final AppCompatTextView fourthText;
    public final AppCompatTextView fifthText;

    // Some of the passed views are not kept as fields.
    public TitleBarBinding(ConstraintLayout rootView, AppCompatTextView firstText, LinearLayout linearLayout, AppCompatImageView imageView, Toolbar toolbar, AppCompatTextView secondText, AppCompatTextView thirdText, AppCompatTextView fourthText, AppCompatTextView fifthText) {
        // Not stored: linearLayout, imageView and secondText. All five text views share a type, so
        // argument order alone decides which field each view lands in.
        this.rootView = rootView;
        this.firstText = firstText;
        this.toolbar = toolbar;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }
}
