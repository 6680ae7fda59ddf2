/*
 * Delete action for one photo row, built by the adapter at bind time with that row's position and
 * run as a one-argument Kotlin function when the row is clicked.
 */
package feedback.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeleteClickHandler extends Lambda implements Function1 {
    public final FeedbackPhotoAdapter adapter;
    public final int position;

    public DeleteClickHandler(FeedbackPhotoAdapter adapter, int position) {
        super(1);
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Object invoke(Object view) {
        Intrinsics.checkNotNullParameter((AppCompatImageView) view, "it");
        // Removal is signalled to the adapter before the listener is told, both using the position
        // captured when the row was bound.
        this.adapter.notifyItemRemoved(this.position);
        this.adapter.feedbackPhotoDeleteListener.onDelete(this.position);
        return Unit.INSTANCE;
    }
}
