package app.ui.binding2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridenix.camerax.max.widget.NumberPickerView;

/**
 * Holds the label, the value text and the NumberPickerView of one picker row. All fields are final
 * and set once.
 */
public final class PickerBinding {
  public final NumberPickerView picker;

  public final LinearLayout rootView;

  public final TextView labelView;

  public final TextView valueView;

  public PickerBinding(LinearLayout rootView, TextView labelView, TextView valueView,
      NumberPickerView picker) {
    this.rootView = rootView;
    this.labelView = labelView;
    this.valueView = valueView;
    this.picker = picker;
  }
}
