package app.ui.binding2;

import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the root and the message, negative, positive and title text views of dialog_confirm.
 * Every field is final and never reassigned.
 */
public final class PanelBinding {
  public final TextView tvMessage;

  public final ConstraintLayout rootView;

  public final TextView tvNegative;

  public final TextView tvPositive;

  public final TextView tvTitle;

  public PanelBinding(ConstraintLayout rootView, Space middleSpace, Space space, TextView tvMessage,
      TextView tvNegative, TextView tvPositive, TextView tvTitle) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
    this.tvTitle = tvTitle;
  }
}
