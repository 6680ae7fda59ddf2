/*
 * Click action for a reason row. It flips the reason's checked flag and shows the new state on the
 * row's checked text view. It then reports the row position to the adapter's listener when one is
 * set.
 */
package feedback.adapter;

import android.view.View;

import app.feedback.reason.ReasonType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReasonClickHandler extends Lambda implements Function1 {
    public final ReasonTypeAdapter.ReasonViewHolder holder;
    public final ReasonType reason;
    public final ReasonTypeAdapter adapter;
    public final int position;

    public ReasonClickHandler(ReasonType reason, ReasonTypeAdapter.ReasonViewHolder holder, ReasonTypeAdapter adapter, int position) {
        super(1);
        this.reason = reason;
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((View) view, "it");
        ReasonType reasonType = this.reason;
        // Mutates the ReasonType object held in the adapter's array, so the new state survives a
        // rebind of this row.
        reasonType.checked = !reasonType.checked;
        this.holder.checkedTextView.setChecked(this.reason.checked);
        ReasonTypeAdapter.ReasonSelectListener reasonSelectListener = this.adapter.listener;
        if (reasonSelectListener != null) {
            reasonSelectListener.onSelected(this.position);
        }
        return Unit.INSTANCE;
    }
}
