/*
 * Holds final references to a comment screen's views for direct access. It has no inflate method
 * or view lookup of its own, so the caller must find every view and pass it to the constructor.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class CommentBinding {
    public final ConstraintLayout rootView;
    public final TextView labelView;
    public final AppCompatEditText inputField;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView thirdImage;
    public final LinearLayout firstLayout;
    public final RecyclerView firstList;
    public final RecyclerView secondList;
    public final ScrollView scrollView;
    public final Toolbar toolbar;
    public final AppCompatTextView submitButton;

    // Some of the passed views are not kept as fields.
    public CommentBinding(ConstraintLayout rootView, TextView labelView, AppCompatEditText inputField, AppCompatImageView firstImage, AppCompatImageView secondImage, AppCompatImageView thirdImage, LinearLayout firstLayout, LinearLayout secondLayout, RecyclerView firstList, RecyclerView secondList, ScrollView scrollView, Space space, Toolbar toolbar, AppCompatTextView submitButton, AppCompatTextView secondText) {
        // Not stored: secondImage, secondLayout, space and secondText. Same-typed parameters
        // (three image views, two linear layouts, two recycler views, two AppCompat text views)
        // must come in exact order, since a swapped pair still compiles and binds the wrong view.
        // The fields are final, so a built binding cannot be repointed.
        this.rootView = rootView;
        this.labelView = labelView;
        this.inputField = inputField;
        this.firstImage = firstImage;
        this.thirdImage = thirdImage;
        this.firstLayout = firstLayout;
        this.firstList = firstList;
        this.secondList = secondList;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.submitButton = submitButton;
    }
}
