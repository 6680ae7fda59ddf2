/*
 * Pairs a view with its listener and a pending flag; requestLayoutChange sets the flag before
 * asking for a layout, so the pass that follows can see it.
 */
package core.camera.preview.layout;

import android.view.View;

/**
 * The listener of a layout-notifying view, and whether it asked for a pass although the bounds
 * stay the same.
 */
public class LayoutListenerHolder {
    public final View view;
    public LayoutListener listener;
    /** Set by requestLayoutChange; the view clears it when it runs the pass. */
    public boolean pending;

    public LayoutListenerHolder(View view) {
        this.view = view;
    }

    /**
     * Makes the next layout of the view notify the listener even if its size did not change,
     * e.g. once the camera is open.
     */
    public void requestLayoutChange() {
        pending = true;
        view.requestLayout();
    }
}
