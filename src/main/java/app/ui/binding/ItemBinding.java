package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Keeps only the root and the second of three same-typed TextView arguments.
 */
public final class ItemBinding {
    public final ConstraintLayout rootView;
    public final TextView labelView;

    // Some of the passed views are not kept as fields.
    public ItemBinding(ConstraintLayout rootView, TextView detailText, ImageView imageView, TextView labelView, TextView titleText) {
        this.rootView = rootView;
        this.labelView = labelView;
    }
}
