/*
 * Displays a settings list in a RecyclerView, where each SettingsItem's viewType picks one of four
 * row kinds: title, content, header and footer. onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder fills it from the item at that position, styling content rows by
 * their buttonType and shapeType. Clicks on content rows and on the header's remove-ads view are
 * debounced and routed through ContentClickListener and RemoveAdClickListener to the listener
 * passed to the constructor, which may be null.
 */
package app.settings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;

import java.util.List;

import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;
import app.settings.model.SettingsItem;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given, not copied. A null list makes getItemCount return 0, so no position is ever
     * bound.
     */
    public final List<SettingsItem> itemsList;
    /**
     * May be null, in which case both click listeners do nothing. The click listeners cast it to
     * SettingItemListener, so any non-null value must also implement that interface.
     */
    public final ActionListener listenerInstance;

    /**
     * Declares no methods. The callback is reached only by casting to SettingItemListener.
     */
    public interface ActionListener {
    }

    /**
     * Looks up a content row's views once, when the row is inflated, so each later bind can reuse
     * them.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout containerView;
        public TextView titleTextView;
        public TextView descTextView;
        public ImageView iconImageView;
        public TextView choiceButtonTextView;
        public SwitchCompat switchButtonSwitchCompat;

        public ContentViewHolder(View view) {
            super(view);
            this.containerView = view.findViewById(R.id.cl_container);
            this.iconImageView = view.findViewById(R.id.iv_icon);
            this.titleTextView = view.findViewById(R.id.tv_text);
            this.descTextView = view.findViewById(R.id.tv_text_desc);
            this.switchButtonSwitchCompat = view.findViewById(R.id.button_switch);
            this.choiceButtonTextView = view.findViewById(R.id.button_single_choice);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View removeAdsView;

        public HeaderViewHolder(View view) {
            super(view);
            this.removeAdsView = view.findViewById(R.id.cl_remove_ads);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView versionTextView;

        public FooterViewHolder(View view) {
            super(view);
            this.versionTextView = view.findViewById(R.id.tv_version);
        }
    }

    /**
     * Returns the item's viewType unchanged. onCreateViewHolder accepts only the values 0 to 3.
     */
    @Override
    public int getItemViewType(int position) {
        return this.itemsList.get(position).viewType;
    }

    public SettingsAdapter(List<SettingsItem> list, ActionListener actionListener) {
        this.itemsList = list;
        this.listenerInstance = actionListener;
    }

    @Override
    public int getItemCount() {
        List<SettingsItem> list = this.itemsList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each inflate passes the parent with attachToRoot false, so the row gets the
        // RecyclerView's layout params while the RecyclerView attaches the row itself.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.settings_item_title, viewGroup, false));
        }
        if (viewType == 1) {
            return new ContentViewHolder(inflater.inflate(R.layout.settings_item_content, viewGroup, false));
        }
        if (viewType == 2) {
            return new HeaderViewHolder(inflater.inflate(R.layout.settings_item_header, viewGroup, false));
        }
        if (viewType == 3) {
            return new FooterViewHolder(inflater.inflate(R.layout.settings_item_footer, viewGroup, false));
        }
        // Any viewType outside 0 to 3 ends here, so every SettingsItem in the list must use one of
        // those values.
        throw new AssertionError("invalid: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SettingsItem settingsItem = this.itemsList.get(position);
        // The holder's class, not the item's viewType, selects the branch. The two agree because
        // onCreateViewHolder built the holder from that type. Title rows pass itemId as a string
        // resource id.
        if (viewHolder instanceof TitleViewHolder) {
            ((TitleViewHolder) viewHolder).titleTextView.setText(settingsItem.itemId);
            return;
        }
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            contentViewHolder.iconImageView.setImageResource(settingsItem.iconRes);
            contentViewHolder.titleTextView.setText(settingsItem.titleRes);
            // descRes -1 means no resource. Fall back to descText, and hide the view when that is
            // null or empty.
            if (settingsItem.descRes == -1) {
                if (settingsItem.descText == null || settingsItem.descText.isEmpty()) {
                    contentViewHolder.descTextView.setVisibility(View.GONE);
                } else {
                    contentViewHolder.descTextView.setVisibility(View.VISIBLE);
                    contentViewHolder.descTextView.setText(settingsItem.descText);
                }
            } else {
                contentViewHolder.descTextView.setVisibility(View.VISIBLE);
                contentViewHolder.descTextView.setText(settingsItem.descRes);
            }
            // Holders are recycled, so each branch sets the visibility of both controls rather
            // than relying on the inflated state. buttonType 0 shows the switch, 1 shows the
            // choice text, and any other value, including the default -1, hides both.
            int buttonType = settingsItem.buttonType;
            if (buttonType == 0) {
                setControlVisibility(contentViewHolder, true, false);
                contentViewHolder.switchButtonSwitchCompat.setChecked(settingsItem.checked);
            } else if (buttonType != 1) {
                setControlVisibility(contentViewHolder, false, false);
            } else {
                setControlVisibility(contentViewHolder, false, true);
                contentViewHolder.choiceButtonTextView.setText(settingsItem.choiceText);
            }
            // Converted from dp on every bind: 10 dp for the bottom margin, 20 dp of padding for
            // fully rounded rows and 26 dp for the other shapes.
            int marginPx = CommonUtils.dpToPx(10.0f);
            int roundedPaddingPx = CommonUtils.dpToPx(20.0f);
            int paddingPx = CommonUtils.dpToPx(26.0f);
            int shapeType = settingsItem.shapeType;
            // Shape: 0 top rounded, 1 middle, 2 bottom rounded, 3 fully rounded
            if (shapeType == 0) {
                applyItemBackground(contentViewHolder, R.drawable.bg_top_rounded_rect, paddingPx, 0, 0);
            } else if (shapeType == 1) {
                applyItemBackground(contentViewHolder, R.drawable.bg_middle_rect, paddingPx, 0, 0);
            } else if (shapeType == 2) {
                applyItemBackground(contentViewHolder, R.drawable.bg_bottom_rounded_rect, paddingPx, paddingPx, marginPx);
            } else if (shapeType == 3) {
                applyItemBackground(contentViewHolder, R.drawable.bg_rounded_rect, roundedPaddingPx, roundedPaddingPx, marginPx);
            }
            // A new listener is set on each bind, so a recycled row reports the setting id of the
            // item it shows now, not the one it showed before.
            ActivityUtils.setDebouncedClickListener(contentViewHolder.itemView, new ContentClickListener(this, settingsItem));
            return;
        }
        if (viewHolder instanceof HeaderViewHolder) {
            // The header carries no item data. Only its remove-ads view is wired, and it sends
            // R.string.remove_ad instead of a setting id.
            ActivityUtils.setDebouncedClickListener(((HeaderViewHolder) viewHolder).removeAdsView, new RemoveAdClickListener(this));
        } else if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).versionTextView.setText(settingsItem.footerText);
        }
    }

    /**
     * showSwitch shows the switch and showChoice the choice button; false hides it (GONE).
     */
    public final void setControlVisibility(ContentViewHolder contentViewHolder, boolean showSwitch, boolean showChoice) {
        contentViewHolder.switchButtonSwitchCompat.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        contentViewHolder.choiceButtonTextView.setVisibility(showChoice ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the left and right padding and sets the top padding, bottom padding and bottom margin.
     * A bottom row gets 26 dp of padding above and below plus a 10 dp gap under it. Top and middle
     * rows get no bottom padding or margin, so consecutive rows join into one group. The cast
     * requires the container to be the row's root, whose layout params come from the RecyclerView.
     */
    public final void applyItemBackground(ContentViewHolder contentViewHolder, int backgroundRes, int paddingTop, int paddingBottom, int bottomMargin) {
        ViewGroup constraintLayout = contentViewHolder.containerView;
        constraintLayout.setBackgroundResource(backgroundRes);
        constraintLayout.setPadding(constraintLayout.getPaddingLeft(), paddingTop, constraintLayout.getPaddingRight(), paddingBottom);
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) constraintLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = bottomMargin;
        constraintLayout.setLayoutParams(marginLayoutParams);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public TitleViewHolder(View view) {
            super(view);
            this.titleTextView = view.findViewById(R.id.tv_title);
        }
    }
}
