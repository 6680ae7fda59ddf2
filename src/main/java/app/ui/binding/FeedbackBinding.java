/*
 * Binds the views of the activity_feedback layout. inflate creates the layout without a parent,
 * looks up each view by id through required, and passes the results to the constructor in
 * parameter order. required throws when an id is absent from the inflated tree, so a layout
 * missing any of the looked-up views fails at inflation rather than later at first use. The screen
 * then reaches its views through the final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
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

import com.pridenix.camerax.max.R;

public final class FeedbackBinding {
    public final ConstraintLayout rootView;
    public final TextView remindText;
    public final AppCompatEditText inputField;
    public final AppCompatImageView backImage;
    public final AppCompatImageView addPhotoImage;
    public final AppCompatImageView addPhotoBigImage;
    public final View dividerView;
    public final LinearLayout addPhotoLayout;
    public final AppCompatImageView typeImage1;
    public final AppCompatImageView typeImage2;
    public final AppCompatImageView typeImage3;
    public final AppCompatImageView typeImage4;
    public final AppCompatImageView typeImage5;
    /**
     * Nothing here sets an adapter or layout manager on reasonList or photoList; the screen using
     * the binding must do that.
     */
    public final RecyclerView reasonList;
    public final RecyclerView photoList;
    public final ScrollView scrollView;
    public final AppCompatTextView submitButton;

    // Some of the passed views are not kept as fields.
    public FeedbackBinding(ConstraintLayout rootView, TextView remindText, AppCompatEditText inputField, AppCompatImageView feedbackIcon, AppCompatImageView backImage, AppCompatImageView addPhotoImage, AppCompatImageView addPhotoBigImage, View dividerView, LinearLayout addPhotoLayout, LinearLayout contentLayout, AppCompatImageView typeImage1, AppCompatImageView typeImage2, AppCompatImageView typeImage3, AppCompatImageView typeImage4, AppCompatImageView typeImage5, RecyclerView reasonList, RecyclerView photoList, ScrollView scrollView, Space space, AppCompatTextView titleText, AppCompatTextView reasonTitleText, AppCompatTextView submitButton, AppCompatTextView photoTitleText) {
        // Not stored: feedbackIcon, contentLayout, space, titleText, reasonTitleText and
        // photoTitleText. Nine image views and four text views share types, so arguments must
        // follow the parameter order exactly. A swapped pair still compiles and binds the wrong
        // view.
        this.rootView = rootView;
        this.remindText = remindText;
        this.inputField = inputField;
        this.backImage = backImage;
        this.addPhotoImage = addPhotoImage;
        this.addPhotoBigImage = addPhotoBigImage;
        this.dividerView = dividerView;
        this.addPhotoLayout = addPhotoLayout;
        this.typeImage1 = typeImage1;
        this.typeImage2 = typeImage2;
        this.typeImage3 = typeImage3;
        this.typeImage4 = typeImage4;
        this.typeImage5 = typeImage5;
        this.reasonList = reasonList;
        this.photoList = photoList;
        this.scrollView = scrollView;
        this.submitButton = submitButton;
    }

    /**
     * Inflates activity_feedback: remindText is the reason reminder, inputField the message,
     * backImage back, addPhotoImage/addPhotoBigImage the two add-photo buttons, typeImage1..5 the
     * rating faces 1..5, reasonList the reasons, photoList the photos. A missing view throws with
     * its resource name.
     */
    public static FeedbackBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is not attached anywhere, so the
        // caller must attach rootView itself, for example as the activity's content view.
        View root = inflater.inflate(R.layout.activity_feedback, null, false);
        // The cast requires the layout's root to be a ConstraintLayout. Views that are not kept as
        // fields are still looked up, so removing one from the layout breaks inflation. required's
        // return type is inferred from each parameter, so a view of the wrong class fails with
        // ClassCastException when it is passed, not at compile time.
        return new FeedbackBinding((ConstraintLayout) root, required(root, R.id.tv_remind), required(root, R.id.et_content),
                required(root, R.id.iv_feedback_icon), required(root, R.id.iv_back), required(root, R.id.iv_add_photo), required(root, R.id.iv_add_photo_big),
                required(root, R.id.divider), required(root, R.id.ll_add_photo), required(root, R.id.ll_content),
                required(root, R.id.iv_type_1), required(root, R.id.iv_type_2), required(root, R.id.iv_type_3), required(root, R.id.iv_type_4), required(root, R.id.iv_type_5),
                required(root, R.id.rv_reason), required(root, R.id.rv_photo), required(root, R.id.sv_content), required(root, R.id.space_bottom),
                required(root, R.id.tv_title), required(root, R.id.tv_reason_title), required(root, R.id.tv_submit), required(root, R.id.tv_photo_title));
    }

    /**
     * findViewById searches root and all its descendants; a null result becomes a
     * NullPointerException naming the resource, so the failing id can be read from the message.
     */
    private static <T extends View> T required(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
