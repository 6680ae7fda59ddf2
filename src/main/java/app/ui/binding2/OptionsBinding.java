package app.ui.binding2;

import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * Holds the root, title, radio group and description of an options layout. Every field is final
 * and assigned once in the constructor.
 */
public final class OptionsBinding {
  public final TextView descriptionView;

  public final RadioGroup radioGroup;

  public final ConstraintLayout rootView;

  public final TextView titleView;

  public OptionsBinding(ConstraintLayout rootView, TextView titleView, RadioGroup radioGroup,
      NestedScrollView view, TextView descriptionView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.radioGroup = radioGroup;
    this.descriptionView = descriptionView;
  }
}
