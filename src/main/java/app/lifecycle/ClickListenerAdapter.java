package app.lifecycle;

import android.view.View;

import l.p.b.l_2;

public final class ClickListenerAdapter implements l_2 {
    public final View.OnClickListener listener;

    public ClickListenerAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object n(Object o) {
        // The argument must be a View or the cast throws. A null listener makes the click a no-op.
        View view = (View) o;
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(view);
        }
        return null;
    }
}
