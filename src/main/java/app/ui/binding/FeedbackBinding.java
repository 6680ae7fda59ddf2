package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds view references for one layout.
 */
public final class FeedbackBinding {
    public final ConstraintLayout rootView;
    public final TextView textView;
    public final AppCompatEditText editText;
    public final AppCompatImageView secondImage;
    public final AppCompatImageView thirdImage;
    public final AppCompatImageView fourthImage;
    public final View dividerView;
    public final LinearLayout firstLayout;
    public final AppCompatImageView fifthImage;
    public final AppCompatImageView sixthImage;
    public final AppCompatImageView seventhImage;
    public final AppCompatImageView eighthImage;
    public final AppCompatImageView ninthImage;
    public final RecyclerView rvWidgetShapeLayoutStyle;
    public final RecyclerView rvWidgetShapeLayoutTemplate;
    public final ScrollView scrollView;
    public final AppCompatTextView thirdText;

    // Some of the passed views are not kept as fields.
    public FeedbackBinding(ConstraintLayout rootView, TextView textView, AppCompatEditText editText, AppCompatImageView firstImage, AppCompatImageView secondImage, AppCompatImageView thirdImage, AppCompatImageView fourthImage, View dividerView, LinearLayout firstLayout, LinearLayout secondLayout, AppCompatImageView fifthImage, AppCompatImageView sixthImage, AppCompatImageView seventhImage, AppCompatImageView eighthImage, AppCompatImageView ninthImage, RecyclerView rvWidgetShapeLayoutStyle, RecyclerView rvWidgetShapeLayoutTemplate, ScrollView scrollView, Space space, AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView thirdText, AppCompatTextView fourthText) {
        // Not stored: firstImage, secondLayout, space, firstText, secondText and fourthText. Nine
        // image views and four text views share types, so arguments must follow the parameter
        // order exactly. A swapped pair still compiles and binds the wrong view.
        this.rootView = rootView;
        this.textView = textView;
        this.editText = editText;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.dividerView = dividerView;
        this.firstLayout = firstLayout;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.seventhImage = seventhImage;
        this.eighthImage = eighthImage;
        this.ninthImage = ninthImage;
        this.rvWidgetShapeLayoutStyle = rvWidgetShapeLayoutStyle;
        this.rvWidgetShapeLayoutTemplate = rvWidgetShapeLayoutTemplate;
        this.scrollView = scrollView;
        this.thirdText = thirdText;
    }
}
