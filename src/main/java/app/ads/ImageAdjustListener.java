/*
 * Hierarchy listener that turns on adjust-view-bounds for each ImageView added to the watched
 * ViewGroup and ignores removals.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageAdjustListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewAdded(View parent, View child) {
        // Added images keep their aspect ratio
        if (child instanceof ImageView) {
            ((ImageView)child).setAdjustViewBounds(true);
        }

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
