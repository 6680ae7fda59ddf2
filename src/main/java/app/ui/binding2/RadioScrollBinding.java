package app.ui.binding2;

import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Holds the scroll view root and its radio group. Both fields are final and are set once.
 */
public final class RadioScrollBinding {
  public final RadioGroup radioGroup;

  public final NestedScrollView scrollView;

  public RadioScrollBinding(NestedScrollView scrollView, RadioGroup radioGroup,
      NestedScrollView view) {
    this.scrollView = scrollView;
    this.radioGroup = radioGroup;
  }
}
