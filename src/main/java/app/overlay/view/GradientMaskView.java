/*
 * Builds the masked image in a fixed-size offscreen bitmap. drawMask draws the centre icon for
 * mode 0, or the corner icon for other modes, at the top-left. It then multiplies the whole bitmap
 * by a radial gradient around the given centre and shows the result.
 */
package app.overlay.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;

public class GradientMaskView extends AppCompatImageView {
   public Bitmap maskBitmap;
   public Canvas maskCanvas;
   public Paint maskPaint;
   public int width;
   public int height;

   public GradientMaskView(Activity activity, int width, int height) {
      super(activity, null);
      this.width = width;
      this.height = height;
      this.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      this.maskCanvas = new Canvas(this.maskBitmap);
      this.maskPaint = new Paint();
   }

   public void drawMask(int mode, float centerX, float centerY, float radius, Bitmap centerBitmap, Bitmap cornerBitmap) {
      float halfRadius = radius / 2.0F;
      if (mode == 0) {
         if (centerBitmap != null) {
            this.maskCanvas.drawBitmap(centerBitmap, 0.0F, 0.0F, null);
         }
      } else if (cornerBitmap != null) {
         this.maskCanvas.drawBitmap(cornerBitmap, 0.0F, 0.0F, null);
      }

      // Clear the bitmap inside the circle, with a soft edge towards the rim.
      int[] colors = new int[]{16777215, 16777215, -1, -1};
      // Stops are fractions of the radius, and the transition lies between the second and third
      // stops. Radius 100 gives 0, 0.97, 1, 1 in mode 0 and 0, 0.5, 1, 1 otherwise. Numerators are
      // clamped to [0, width], so width 80 turns the third stop into 0.8.
      float[] stops = new float[]{
            0.0F,
            Math.max(Math.min(mode == 0 ? radius - 3.0F : radius - halfRadius, (float) this.width), 0.0F) / radius,
            Math.max(Math.min(radius, (float) this.width), 0.0F) / radius,
            1.0F};
      RadialGradient gradient = new RadialGradient(centerX, centerY, radius, colors, stops, Shader.TileMode.CLAMP);
      this.maskPaint.setShader(gradient);
      // DST_IN keeps the bitmap's existing pixels, scaled by the gradient's alpha, so this rect
      // masks rather than paints.
      this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      this.maskCanvas.drawRect(0.0F, 0.0F, (float) this.width, (float) this.height, this.maskPaint);
      this.setImageBitmap(this.maskBitmap);
   }
}
