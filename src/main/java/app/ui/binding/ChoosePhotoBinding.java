/*
 * Plain holder for the choose-photo layout's root and its cancel, capture and gallery text views;
 * it finds no views itself, so whoever constructs it must pass them already looked up.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * All three text views share a type, so argument order alone decides which field each view lands
 * in.
 */
public final class ChoosePhotoBinding {
    public final ConstraintLayout rootView;
    public final AppCompatTextView cancelText;
    public final AppCompatTextView captureText;
    public final AppCompatTextView galleryText;

    // The passed layout is not kept as a field.
    public ChoosePhotoBinding(ConstraintLayout rootView, LinearLayout chooseLayout, AppCompatTextView cancelText, AppCompatTextView captureText, AppCompatTextView galleryText) {
        this.rootView = rootView;
        // Each field takes the parameter of the same name, and nothing is checked for null.
        this.cancelText = cancelText;
        this.captureText = captureText;
        this.galleryText = galleryText;
    }
}
