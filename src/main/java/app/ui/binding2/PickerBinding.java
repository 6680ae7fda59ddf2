package app.ui.binding2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridenix.camerax.max.widget.NumberPickerView;

/**
 * Holds the intro text, the OK text and the NumberPickerView of dialog_number_picker. All fields
 * are final and set once.
 */
public final class PickerBinding {
  public final NumberPickerView picker;

  public final LinearLayout rootView;

  public final TextView intro;

  public final TextView ok;

  public PickerBinding(LinearLayout rootView, TextView intro, TextView ok,
      NumberPickerView picker) {
    this.rootView = rootView;
    this.intro = intro;
    this.ok = ok;
    this.picker = picker;
  }
}
