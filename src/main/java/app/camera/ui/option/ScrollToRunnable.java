/*
 * Once posted, smoothly scrolls a scroll view to a fixed horizontal pixel offset, with no
 * right-to-left mirroring.
 */
package app.camera.ui.option;

import android.widget.HorizontalScrollView;

public final class ScrollToRunnable implements Runnable {

    public final HorizontalScrollView scrollView;
    public final int position;

    @Override
    public final void run() {
        scrollView.smoothScrollTo(position, 0);
    }

    public ScrollToRunnable(HorizontalScrollView scrollView, int position) {
        this.scrollView = scrollView;
        this.position = position;
    }

}
