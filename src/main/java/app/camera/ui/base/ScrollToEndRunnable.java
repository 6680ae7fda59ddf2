/*
 * Scrolls the horizontal view to an x position equal to the settings container's width. scrollTo
 * clamps to the maximum scroll, so this lands at the end. The width is read at run time, so before
 * layout it is 0 and nothing moves.
 */
package app.camera.ui.base;

import android.widget.HorizontalScrollView;

public final class ScrollToEndRunnable implements Runnable {
    public final ProModeUI module;
    public final HorizontalScrollView scrollView;

    public ScrollToEndRunnable(ProModeUI module, HorizontalScrollView scrollView) {
        this.module = module;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(this.module.settingsContainer.getWidth(), 0);
    }
}
