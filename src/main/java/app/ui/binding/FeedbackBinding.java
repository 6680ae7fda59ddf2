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

/**
 * Holds view references for one layout.
 */
public final class FeedbackBinding {
    public final ConstraintLayout rootView;
    public final TextView footerText;
    public final AppCompatEditText inputField;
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
    public final AppCompatTextView submitButton;

    // Some of the passed views are not kept as fields.
    public FeedbackBinding(ConstraintLayout rootView, TextView footerText, AppCompatEditText inputField, AppCompatImageView firstImage, AppCompatImageView secondImage, AppCompatImageView thirdImage, AppCompatImageView fourthImage, View dividerView, LinearLayout firstLayout, LinearLayout secondLayout, AppCompatImageView fifthImage, AppCompatImageView sixthImage, AppCompatImageView seventhImage, AppCompatImageView eighthImage, AppCompatImageView ninthImage, RecyclerView rvWidgetShapeLayoutStyle, RecyclerView rvWidgetShapeLayoutTemplate, ScrollView scrollView, Space space, AppCompatTextView firstText, AppCompatTextView secondText, AppCompatTextView submitButton, AppCompatTextView fourthText) {
        // Not stored: firstImage, secondLayout, space, firstText, secondText and fourthText. Nine
        // image views and four text views share types, so arguments must follow the parameter
        // order exactly. A swapped pair still compiles and binds the wrong view.
        this.rootView = rootView;
        this.footerText = footerText;
        this.inputField = inputField;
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
        this.submitButton = submitButton;
    }

    /**
     * Inflates activity_feedback: footerText is the reason reminder, inputField the message,
     * secondImage back, third/fourthImage the two add-photo buttons, fifth..ninthImage the rating
     * faces 1..5, rvWidgetShapeLayoutStyle the reasons, rvWidgetShapeLayoutTemplate the photos. A
     * missing view throws with its resource name.
     */
    public static FeedbackBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_feedback, null, false);
        return new FeedbackBinding((ConstraintLayout) root, required(root, R.id.tv_remind), required(root, R.id.et_content),
                required(root, R.id.iv_feedback_icon), required(root, R.id.iv_back), required(root, R.id.iv_add_photo), required(root, R.id.iv_add_photo_big),
                required(root, R.id.divider), required(root, R.id.ll_add_photo), required(root, R.id.ll_content),
                required(root, R.id.iv_type_1), required(root, R.id.iv_type_2), required(root, R.id.iv_type_3), required(root, R.id.iv_type_4), required(root, R.id.iv_type_5),
                required(root, R.id.rv_reason), required(root, R.id.rv_photo), required(root, R.id.sv_content), required(root, R.id.space_bottom),
                required(root, R.id.tv_title), required(root, R.id.tv_reason_title), required(root, R.id.tv_submit), required(root, R.id.tv_photo_title));
    }

    private static <T extends View> T required(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
