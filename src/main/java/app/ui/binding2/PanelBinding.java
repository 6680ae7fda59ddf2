package app.ui.binding2;

import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the root and the title, subtitle, value and hint text views of a panel. Every field is
 * final and never reassigned.
 */
public final class PanelBinding {
  public final TextView hintText;

  public final ConstraintLayout rootView;

  public final TextView subtitleText;

  public final TextView titleText;

  public final TextView valueText;

  public PanelBinding(ConstraintLayout rootView, Space space, Space view1, TextView titleText,
      TextView subtitleText, TextView valueText, TextView hintText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.hintText = hintText;
  }
}
