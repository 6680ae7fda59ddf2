/*
 * Base for popups that show one scrollable row of icons, one per option string, with the current
 * option tinted selectedTint and the rest normalTint. show builds the row, takes the current value
 * from getCurrentValue, posts a scroll toward the selected icon and places the popup above the
 * parent. A click moves the tint and passes the new option to onOptionSelected. Subclasses supply
 * the current value, each option's icon and the action on selection. Icons are found again through
 * the option string's hashCode, kept as the view id.
 */
package app.camera.ui.option;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import java.util.List;

import app.camera.CameraSettings;
import app.camera.control.CameraPreview;
import app.camera.panorama.PhotoManager;
import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;

public abstract class OptionPopup implements View.OnClickListener {

    public final PopupWindow popup;
    public final Context context;
    public final List<String> options;
    /**
     * This is the option shown as selected. It is set by show and onClick, and onClick calls
     * equals on it.
     */
    public String selectedTag;

    public final ColorStateList normalTint;
    public final ColorStateList selectedTint;
    /**
     * A new container is built and stored here on every show call.
     */
    public LinearLayout optionsContainer;
    public final CameraPreview session;
    public final CameraSettings settings;
    public final ModeChangeListener listener;

    public OptionPopup(
        PhotoManager cameraHost, List<String> options,
        PopupWindow.OnDismissListener onDismiss, ModeChangeListener listener) {
        this.context = cameraHost.activity;
        this.session = cameraHost.preview;
        this.settings = cameraHost.cameraState;
        this.options = options;
        this.listener = listener;

        PopupWindow popup = new PopupWindow(context);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        popup.setFocusable(false);
        popup.setWidth(MATCH_PARENT);
        popup.setHeight(WRAP_CONTENT);
        popup.setOnDismissListener(onDismiss);
        this.popup = popup;

        this.normalTint = ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.white_fff));

        this.selectedTint = ColorStateList.valueOf(ContextCompat.getColor(context,
                R.color.red_fc2048));
    }

    public void show(View parent) {
        // A null list means no popup appears. An empty list shows an empty strip.
        if (this.options == null) {
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_pro_hsv, null);
        HorizontalScrollView horizontalScrollView = contentView.findViewById(R.id.hsv);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.optionsContainer = linearLayout;
        horizontalScrollView.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // This value must be non-null, because equals is called on it for each option.
        this.selectedTag = getCurrentValue();

        int horizontalPadding = CommonUtils.dpToPx(24);
        int verticalPadding = CommonUtils.dpToPx(14);
        int scrollTo = 0;
        for (String option : options) {
            // If no option equals selectedTag, scrollTo stays 0 and every icon gets normalTint.
            boolean isSelected = this.selectedTag.equals(option);
            if (isSelected) {
                // Width of the items before the selected one is where to scroll
                this.optionsContainer.measure(0, 0);
                scrollTo = this.optionsContainer.getMeasuredWidth();
            }

            ImageView imageView = new ImageView(this.context);
            int iconRes = this.getIconRes(option);
            // With -1 the ImageView stays empty but is still added and clickable.
            if (iconRes != -1) {
                imageView.setImageResource(iconRes);
            }

            ColorStateList tint = isSelected ? this.selectedTint : this.normalTint;
            imageView.setImageTintList(tint);

            imageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            ActivityUtils.setDebouncedClickListener(imageView, this);
            // The id lets tintOption find this icon, and the tag gives onClick the string. Options
            // with equal hashCodes would share an id.
            imageView.setId((option.hashCode()));
            imageView.setTag((option));

            this.optionsContainer.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The scroll is posted so it runs after layout, when the container's real width, read in
        // right-to-left locales, is known.
        horizontalScrollView.post(new OptionScrollRunnable(this, horizontalScrollView, scrollTo));

        PopupWindow popupWindow = this.popup;
        popupWindow.setContentView(contentView);
        contentView.measure(0, 0);
        // For example, a parent at y 1500 with content 200px tall puts the popup's top at 1300.
        // getY is the parent's position inside its own parent.
        int h = contentView.getMeasuredHeight();
        int y = ((int) parent.getY()) - h;
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, y);
    }

    /**
     * Tints the first icon whose id equals tag.hashCode(), found by a linear scan. If none
     * matches, nothing changes.
     */
    public final void tintOption(String tag, ColorStateList tint) {
        boolean hasTag = false;
        int tagIndex = 0;
        while (true) {
            if (tagIndex < this.optionsContainer.getChildCount()) {
                if (((ImageView) optionsContainer.getChildAt(tagIndex)).getId() == tag.hashCode()) {
                    hasTag = true;
                    break;
                }
                tagIndex++;
            } else {
                break;
            }
        }

        if (hasTag) {
            ((ImageView) this.optionsContainer.getChildAt(tagIndex)).setImageTintList(tint);
        }
    }

    @Override
    public void onClick(View view) {
        String option = (String) view.getTag();
        // Tapping the selected option again is ignored, so onOptionSelected only runs on a real
        // change.
        if (this.selectedTag.equals(option)) {
            return;
        }
        String temp = this.selectedTag;
        // The old icon is untinted before selectedTag moves. Subclasses are called only after both
        // tints are updated.
        tintOption(temp, normalTint);
        this.selectedTag = option;
        tintOption(option, selectedTint);
        this.onOptionSelected(this.selectedTag);
    }

    /**
     * The result must be non-null and should equal one of the options for an icon to start
     * highlighted.
     */
    public abstract String getCurrentValue();
    /**
     * Return -1 for no icon.
     */
    public abstract int getIconRes(String option);
    public abstract void onOptionSelected(String option);

}
