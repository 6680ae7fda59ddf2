package app.ui.binding2;

import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Holds the scroll view root of dialog_change_language and its radio group. Fields are final and
 * are set once.
 */
public final class RadioScrollBinding {
  public final RadioGroup rgChoices;

  public final NestedScrollView rootView;

  public final NestedScrollView scrollView;

  public RadioScrollBinding(NestedScrollView rootView, RadioGroup rgChoices,
      NestedScrollView scrollView) {
    this.rootView = rootView;
    this.rgChoices = rgChoices;
    this.scrollView = scrollView;
  }
}
