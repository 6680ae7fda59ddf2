/*
 * Holds a ConstraintLayout root, an image view and a RecyclerView passed to the constructor.
 */
package app.ui.binding2;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * All three fields are final and assigned only once, in the constructor.
 */
public final class ListBinding {
  public final RecyclerView recyclerView;

  public final ConstraintLayout rootView;

  public final AppCompatImageView imageView;

  public ListBinding(ConstraintLayout rootView, AppCompatImageView imageView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }
}
