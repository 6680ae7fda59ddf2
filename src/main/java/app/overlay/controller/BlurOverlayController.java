/*
 * Keeps the geometry of one circular blur region (centre, radius and margin) and drives its two
 * views. updateState redraws the gradient mask and the outlined circle from that geometry. hitTest
 * maps a touch to a corner handle. attachAnimation links show, pulse and hide animations to the
 * state field. The views and bitmaps are assigned from outside after construction, so they must be
 * set before updateState runs or any animation callback fires.
 */
package app.overlay.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

import app.overlay.model.Vec2;
import app.overlay.view.BlurCircleView;
import app.overlay.view.GradientMaskView;
import app.image.CommonUtils;

public class BlurOverlayController {
   public final Vec2 center;
   public final Vec2 anchor;
   public final Vec2 offset;
   public final float margin;
   public final Context appContext;
   public double scale;
   public float radius;
   /**
    * Read by the animation listener: 1 leads into the pulse, 2 and 3 hide the circle when an
    * animation ends, and other values are ignored.
    */
   public int state;
   public boolean visible;
   public boolean animating;
   public int activeIndex;
   public long startTime;
   public Bitmap centerBitmap;
   public Bitmap cornerBitmap;
   public GradientMaskView maskView;
   public BlurCircleView circleView;
   public Animation showAnimation;
   public Animation hideAnimation;
   public Animation pulseAnimation;

   public BlurOverlayController(Activity activity, float x, float y, float radius, float margin) {
      this.center = new Vec2();
      this.anchor = new Vec2();
      this.offset = new Vec2();
      this.activeIndex = -1;
      this.appContext = activity.getApplicationContext();
      this.center.x = x;
      this.center.y = y;
      this.radius = radius;
      this.margin = margin;
   }

   public final void attachAnimation(Animation animation) {
      // Fill-after with fill enabled keeps the final transformation once the animation stops,
      // instead of snapping back.
      animation.setFillAfter(true);
      animation.setFillEnabled(true);
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation finished) {
            BlurOverlayController controller = BlurOverlayController.this;
            int state = controller.state;
            if (state != 1) {
               if (state != 2) {
                  if (state != 3) {
                     return;
                  }
                  controller.updateState(1);
               } else {
                  controller.updateState(0);
               }
               controller.circleView.setVisibility(View.GONE);
            } else {
               // At the end of a state-1 run the state becomes 3 and the pulse starts; if the
               // pulse was passed here too, its own callbacks are handled as state 3.
               controller.state = 3;
               controller.circleView.startAnimation(controller.pulseAnimation);
            }
         }

         @Override
         public void onAnimationStart(Animation started) {
            BlurOverlayController controller = BlurOverlayController.this;
            int state = controller.state;
            // At start, states 1 and 3 redraw with mode 0, and states 1 and 2 make the circle
            // visible; state 3 leaves visibility unchanged.
            if (state != 1) {
               if (state != 2) {
                  if (state != 3) {
                     return;
                  }
                  controller.updateState(0);
                  return;
               }
            } else {
               controller.updateState(0);
            }
            controller.circleView.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAnimationRepeat(Animation repeated) {
         }
      });
   }

   // Returns the corner handle under the point (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), or -1.
   public final int hitTest(float x, float y) {
      // Handles are 24 dp squares at the corners of a box padded 10 dp beyond the radius, widened
      // by 13 dp of slop. At density 1 with centre (100,100) and radius 50 the box spans 40..160,
      // so the top-left zone is 27..77 on both axes and (30,30) returns 0. Bounds are exclusive.
      // Below a radius of 27 px the zones overlap, and the earlier index wins.
      float padding = CommonUtils.dpToPx(10.0F);
      float left = this.center.x - this.radius - padding;
      float top = this.center.y - this.radius - padding;
      float right = this.center.x + this.radius + padding;
      float bottom = this.center.y + this.radius + padding;
      float touchSlop = CommonUtils.dpToPx(13.0F);
      float cornerSize = CommonUtils.dpToPx(24.0F);
      float leftEnd = left + cornerSize + touchSlop;
      float topStart = top - touchSlop;
      float topEnd = top + cornerSize + touchSlop;
      float rightStart = right - cornerSize - touchSlop;
      float rightEnd = right + touchSlop;
      float bottomStart = bottom - cornerSize - touchSlop;
      float bottomEnd = bottom + touchSlop;
      float leftStart = left - touchSlop;
      if (x > leftStart && x < leftEnd && y > topStart && y < topEnd) {
         return 0;
      } else if (x > rightStart && x < rightEnd && y > topStart && y < topEnd) {
         return 1;
      } else if (x > leftStart && x < leftEnd && y > bottomStart && y < bottomEnd) {
         return 2;
      } else {
         return x > rightStart && x < rightEnd && y > bottomStart && y < bottomEnd ? 3 : -1;
      }
   }

   public final void updateState(int mode) {
      // Mode 0 makes the mask draw centerBitmap and any other value cornerBitmap; the circle is
      // redrawn from the same centre and radius, so both views stay aligned.
      this.maskView.drawMask(mode, this.center.x, this.center.y, this.radius, this.centerBitmap, this.cornerBitmap);
      this.maskView.invalidate();
      this.circleView.drawBlur(this.center.x, this.center.y, this.radius);
      this.circleView.invalidate();
   }
}
