package app.ui.binding2;

import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * Holds the root, OK text, radio group, scroll view and title of dialog_single_choice. Every field
 * is final and assigned once in the constructor.
 */
public final class OptionsBinding {
  public final TextView ok;

  public final RadioGroup rgChoices;

  public final ConstraintLayout rootView;

  public final NestedScrollView scrollView;

  public final TextView title;

  public OptionsBinding(ConstraintLayout rootView, TextView ok, RadioGroup rgChoices,
      NestedScrollView scrollView, TextView title) {
    this.rootView = rootView;
    this.ok = ok;
    this.rgChoices = rgChoices;
    this.scrollView = scrollView;
    this.title = title;
  }
}
