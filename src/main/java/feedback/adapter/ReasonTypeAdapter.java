/*
 * Shows an array of ReasonType entries as checkable rows, one per element. Binding copies each
 * entry's text and checked flag into the row and attaches a ReasonClickHandler. That handler
 * toggles the same entry in place and notifies the optional listener. Selection state therefore
 * lives in the caller's array, not in the adapter.
 */
package feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.reason.ReasonType;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ReasonTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; clicks still toggle state, but nothing is notified.
     */
    @Nullable
    public final ReasonSelectListener listener;
    public final ReasonType[] items;
    public final boolean useOldLayout;

    public interface ReasonSelectListener {
        void onSelected(int position);
    }

    // Default-arguments constructor: bit 4 of the mask selects the default (false) for useOldLayout
    public ReasonTypeAdapter(@NonNull ReasonType[] items, @Nullable ReasonSelectListener listener, boolean useOldLayout, int defaultsMask) {
        Intrinsics.checkNotNullParameter(items, "data");
        // With defaultsMask 4 or 5, the passed useOldLayout is replaced by false; with 0 or 3, it
        // is kept.
        boolean oldLayout = (defaultsMask & 4) != 0 ? false : useOldLayout;
        this.items = items;
        this.listener = listener;
        this.useOldLayout = oldLayout;
    }

    public ReasonTypeAdapter(@NonNull ReasonType[] items, @Nullable ReasonSelectListener listener, boolean useOldLayout) {
        Intrinsics.checkNotNullParameter(items, "data");
        this.items = items;
        this.listener = listener;
        this.useOldLayout = useOldLayout;
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ReasonViewHolder reasonHolder = (ReasonViewHolder) holder;
        // Indexes the array directly, so position must be below items.length.
        ReasonType item = this.items[position];
        reasonHolder.checkedTextView.setText(item.content);
        // Checked state is restored from the item on each bind, since a recycled row may still
        // show a previous item's state.
        reasonHolder.checkedTextView.setChecked(item.checked);
        CommonUtils.setDelayedClickListener(reasonHolder.itemView, 600L, new ReasonClickHandler(item, reasonHolder, this, position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it; the RecyclerView attaches it itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(
                this.useOldLayout ? R.layout.feedback_item_rcv_reason_type_old : R.layout.feedback_item_rcv_reason_type,
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(row, "from(parent.context).inf…ason_type, parent, false)");
        return new ReasonViewHolder(row);
    }

    /**
     * Inner (non-static) holder; the constructor throws if the row has no tv_type view.
     */
    public final class ReasonViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckedTextView checkedTextView;

        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "view");
            View typeView = itemView.findViewById(R.id.tv_type);
            Intrinsics.checkNotNullExpressionValue(typeView, "view.findViewById(R.id.tv_type)");
            this.checkedTextView = (AppCompatCheckedTextView) typeView;
        }
    }
}
