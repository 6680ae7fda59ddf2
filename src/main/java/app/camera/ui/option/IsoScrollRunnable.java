/*
 * Scrolls the ISO strip to a pixel offset once posted. In right-to-left locales the offset is
 * mirrored as container width minus position minus 60dp. For example, a 1000px container with
 * position 300 and 60dp of 180px gives 520.
 */
package app.camera.ui.option;

import android.widget.HorizontalScrollView;

import java.util.Objects;

import app.image.CommonUtils;
import app.lifecycle.LocaleUtils;

public final class IsoScrollRunnable implements Runnable {

    public final IsoPopup popup;
    public final HorizontalScrollView scrollView;
    public final int position;

    @Override
    public final void run() {
        IsoPopup isoPopup = this.popup;
        // Throws NullPointerException at once if the runnable was built without a popup.
        Objects.requireNonNull(isoPopup);
        if (LocaleUtils.isRtlLocale()) {
            scrollView.smoothScrollTo(isoPopup.container.getWidth() - position - CommonUtils.dpToPx(60), 0);
        } else {
            scrollView.smoothScrollTo(position, 0);
        }
    }

    public IsoScrollRunnable(IsoPopup popup, HorizontalScrollView scrollView, int position) {
        this.popup = popup;
        this.scrollView = scrollView;
        this.position = position;
    }

}
