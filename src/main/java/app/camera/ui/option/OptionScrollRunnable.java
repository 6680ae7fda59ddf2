/*
 * Posted by OptionPopup.show, this scrolls the icon strip to the selected icon's left edge. In
 * right-to-left locales it uses container width minus position minus 72dp. For example, width
 * 1200, position 240 and 72dp of 216px give 744.
 */
package app.camera.ui.option;

import android.widget.HorizontalScrollView;

import java.util.Objects;

import app.image.CommonUtils;
import app.lifecycle.LocaleUtils;

public final class OptionScrollRunnable implements Runnable {

    public final OptionPopup popup;
    public final HorizontalScrollView scrollView;
    public final int position;

    @Override
    public final void run() {
        OptionPopup optionPopup = this.popup;
        // Throws NullPointerException at once if no popup was given.
        Objects.requireNonNull(optionPopup);
        if (LocaleUtils.isRtlLocale()) {
            int delta = optionPopup.optionsContainer.getWidth() - position - CommonUtils.dpToPx(72);
            scrollView.smoothScrollTo(delta, 0);
        } else {
            scrollView.smoothScrollTo(position, 0);
        }
    }

    public OptionScrollRunnable(OptionPopup popup, HorizontalScrollView scrollView, int position) {
        this.popup = popup;
        this.scrollView = scrollView;
        this.position = position;
    }

}
