/*
 * Adapts a View.OnClickListener to a Kotlin one-argument function: invoke casts its argument to
 * View, forwards it when a listener was given, and returns null.
 */
package app.lifecycle;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ClickListenerAdapter implements Function1 {
    public final View.OnClickListener listener;

    public ClickListenerAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object o) {
        View view = (View) o;
        if (listener != null) {
            listener.onClick(view);
        }
        return null;
    }
}
