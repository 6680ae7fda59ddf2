/*
 * Shared mutable state for editing blur overlays: the activity, the layout container, both views,
 * the controller being edited, and touch, radius and mode fields that callers read and write
 * directly.
 */
package app.overlay.controller;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.overlay.view.BlurCircleView;
import app.overlay.view.GradientMaskView;

public class BlurOverlayState {
   public float downX;
   public float downY;
   public BlurOverlayController nowEditingController;
   public final Activity activity;
   public GradientMaskView maskView;
   public BlurCircleView circleView;
   public RelativeLayout container;
   public float startRadius;
   public int mode;
   public int touchX;
   public int touchY;

   public BlurOverlayState(Activity activity) {
      this.activity = activity;
   }
}
