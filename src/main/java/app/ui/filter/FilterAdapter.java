/*
 * Shows every FoodFilter constant in enum order as a card with a rounded thumbnail, a capitalised
 * name and a name background. The card whose ordinal is saved under "key_food_filter" (default 1)
 * is highlighted. The saved value is read on each bind, so after FilterClickListener writes it and
 * calls notifyDataSetChanged, every card redraws with the new selection. Each bind attaches a
 * click listener carrying that card's filter and this adapter, through which the click reaches
 * listener.
 */
package app.ui.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.filter.FoodFilter;
import app.image.CommonUtils;
import app.lifecycle.ActivityUtils;
import app.lifecycle.SpUtils;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * All Glide loads share this 10dp corner rounding.
     */
    public final RoundedCorners cornerTransform;
    /**
     * FilterPopup.show assigns this after construction. It may be null.
     */
    public FilterAdapter.FilterListener listener;

    public FilterAdapter(Context context) {
        this.context = context;
        cornerTransform = new RoundedCorners(CommonUtils.dpToPx(10));
    }

    @Override
    public int getItemCount() {
        // The count comes from the enum, so adding a constant adds a card.
        return FoodFilter.values().length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterHolder = (FilterViewHolder) holder;
        FoodFilter filter = FoodFilter.values()[position];
        // The value is ordinal-based and defaults to 1, so with nothing saved the card at ordinal
        // 1 shows as checked.
        boolean isChecked = SpUtils.getDefault().prefs.getInt("key_food_filter", 1) == filter.ordinal();
        ImageView thumb = filterHolder.thumb;
        // Constants not listed below keep 0.
        int thumbId = 0;
        if (filter == FoodFilter.ORIGINAL) {
            thumbId = R.drawable.filter_original;
        } else if (filter == FoodFilter.YUMMY) {
            thumbId = R.drawable.filter_food_yummy;
        } else if (filter == FoodFilter.SWEET) {
            thumbId = R.drawable.filter_food_sweet;
        } else if (filter == FoodFilter.FRUIT) {
            thumbId = R.drawable.filter_food_fruit;
        } else if (filter == FoodFilter.PASTA) {
            thumbId = R.drawable.filter_food_pasta;
        } else if (filter == FoodFilter.MEAT) {
            thumbId = R.drawable.filter_food_meat;
        } else if (filter == FoodFilter.CRISPY) {
            thumbId = R.drawable.filter_food_crispy;
        } else if (filter == FoodFilter.FISH) {
            thumbId = R.drawable.filter_food_fish;
        } else if (filter == FoodFilter.SALADS) {
            thumbId = R.drawable.filter_food_salads;
        } 
        // Filters without a thumbnail keep whatever the view already shows
        if (thumbId != 0) {
            Glide.with(this.context).load(thumbId).apply(RequestOptions.bitmapTransform(cornerTransform)).into(thumb);
        }

        String lowerName = filter.name().toLowerCase();
        // This capitalises only the first letter, for example "PASTA" becomes "Pasta".
        String filterName = String.valueOf(lowerName.charAt(0)).toUpperCase() + lowerName.subSequence(1, lowerName.length());
        filterHolder.nameView.setText(filterName);

        Drawable selectedForeground;
        int nameBg;
        int namestyle;
        if (isChecked) {
            selectedForeground = ContextCompat.getDrawable(context, R.drawable.shape_filter_checked);
            nameBg = R.drawable.shape_bg_filter_name_checked;
            namestyle = R.style.font_black;
        } else {
            // The foreground is set to null explicitly so a recycled view loses a previous checked
            // overlay.
            selectedForeground = null;
            nameBg = R.drawable.shape_bg_filter_name;
            namestyle = R.style.font_regular;
        } 
        filterHolder.container.setForeground(selectedForeground);
        Glide.with(this.context).load(nameBg).apply(RequestOptions.bitmapTransform(cornerTransform)).into(filterHolder.nameBackground);
        filterHolder.nameView.setTextAppearance(namestyle);

        // Each bind creates a new listener, replacing one left from an earlier bind of a recycled
        // view.
        ActivityUtils.setDebouncedClickListener(filterHolder.itemView,
                new FilterClickListener(this, filter));
    }

    /**
     * Looks up the card's four child views once per inflated item.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder  {

        public ImageView thumb;
        public ImageView nameBackground;
        public TextView nameView;
        public ConstraintLayout container;

        public FilterViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.filter_fl);
            thumb = view.findViewById(R.id.filter_thumb);
            nameView = view.findViewById(R.id.filter_name);
            nameBackground = view.findViewById(R.id.filter_name_bg);
        }

    }

    /**
     * This interface is empty. FilterClickListener casts it to ModuleCallback to reach the food
     * UI.
     */
    public interface FilterListener {
    }

}
