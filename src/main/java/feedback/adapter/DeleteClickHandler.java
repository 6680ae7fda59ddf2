package feedback.adapter;

import androidx.appcompat.widget.AppCompatImageView;

import l.p.b.l_2;
import app.util.collections.h_2;
import app.util.collections.i_2;

/**
 * Click handler for a photo row's delete button, tied to the adapter and the index the row had
 * when bound.
 */
public final class DeleteClickHandler extends i_2 implements l_2 {
    public final FeedbackPhotoAdapter adapter;
    public final int position;

    public DeleteClickHandler(FeedbackPhotoAdapter eventHandler, int i) {
        super(1);
        this.adapter = eventHandler;
        this.position = i;
    }

    @Override
    public Object n(Object view) {
        h_2.f((AppCompatImageView) view, "it");
        this.adapter.d(this.position);
        // The adapter is called first, then the listener receives the same index.
        this.adapter.feedbackPhotoDeleteListener.onDelete(this.position);
        return l.l_2.a;
    }
}
