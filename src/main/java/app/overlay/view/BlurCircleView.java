/*
 * Draws the overlay outline into its own fixed-size offscreen bitmap and shows it as the image.
 * Each drawBlur clears the bitmap, strokes a 1 dp white circle, places a rotated corner icon at
 * each corner of the padded square around the circle, and centres a second icon on it. Both icons
 * are decoded once and scaled to 24 dp. Anything drawn outside the bitmap's size is clipped.
 */
package app.overlay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.appcompat.widget.AppCompatImageView;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;
import app.util.Utils;

public class BlurCircleView extends AppCompatImageView {
   public Bitmap canvasBitmap;
   public Bitmap centerBitmap;
   public Bitmap cornerBitmap;
   public Bitmap corner90Bitmap;
   public Bitmap corner180Bitmap;
   public Bitmap corner270Bitmap;
   public Canvas canvas;
   public Paint clearPaint;
   public Paint strokePaint;
   public Context context;

   public BlurCircleView(Activity activity, int width, int height) {
      super(activity, null);
      this.context = activity;
      this.context = activity.getApplicationContext();
      // The decode helpers read resources through this.context, so it must be assigned before
      // these calls.
      this.centerBitmap = this.getCenterBitmap();
      Bitmap corner = this.getCornerBitmap();
      this.cornerBitmap = corner;
      // Rotated copies exist only if decoding succeeded; otherwise drawCorners skips all four
      // corner icons.
      if (corner != null) {
         this.corner90Bitmap = Utils.rotateBitmap(corner, 90);
         this.corner180Bitmap = Utils.rotateBitmap(this.cornerBitmap, 180);
         this.corner270Bitmap = Utils.rotateBitmap(this.cornerBitmap, 270);
      }

      this.canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      this.canvas = new Canvas(this.canvasBitmap);
      this.clearPaint = new Paint();
      // CLEAR mode makes drawPaint wipe every pixel to transparent at the start of each drawBlur.
      this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.strokePaint = new Paint();
      this.strokePaint.setAntiAlias(true);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setARGB(255, 255, 255, 255);
      this.strokePaint.setStrokeWidth((float) CommonUtils.dpToPx(1.0F));
   }

   private Bitmap getCenterBitmap() {
      Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.photo_blur_round_center);
      if (bitmap == null) {
         return null;
      } else {
         int size = CommonUtils.dpToPx(24.0F);
         return Utils.scaleBitmap(bitmap, size, size);
      }
   }

   private Bitmap getCornerBitmap() {
      Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.photo_blur_round_zoom);
      if (bitmap == null) {
         return null;
      } else {
         int size = CommonUtils.dpToPx(24.0F);
         return Utils.scaleBitmap(bitmap, size, size);
      }
   }

   public void drawBlur(float x, float y, float radius) {
      this.canvas.drawPaint(this.clearPaint);
      this.drawCorners(this.canvas, x, y, radius);
      Bitmap center = this.centerBitmap;
      if (center != null) {
         // Offsetting by half the icon size centres it: a 48 px icon with x=200 is drawn from 176.
         this.canvas.drawBitmap(this.centerBitmap, x - (float) center.getWidth() / 2.0F, y - (float) center.getHeight() / 2.0F, null);
      }

      this.setImageBitmap(this.canvasBitmap);
   }

   public void drawCorners(Canvas target, float x, float y, float radius) {
      target.drawCircle(x, y, radius, this.strokePaint);
      Bitmap corner = this.cornerBitmap;
      if (corner != null) {
         // This is the same 10 dp padded box that BlurOverlayController.hitTest uses. Right and
         // bottom subtract the icon size so the icon ends at the box edge. At density 1 with x=100
         // and radius 50, left is 40 and right is 160-24=136.
         float padding = CommonUtils.dpToPx(10.0F);
         float left = x - radius - padding;
         float top = y - radius - padding;
         float right = x + radius + padding - (float) corner.getWidth();
         float bottom = y + radius + padding - (float) this.cornerBitmap.getHeight();
         target.drawBitmap(this.cornerBitmap, left, top, null);
         target.drawBitmap(this.corner90Bitmap, right, top, null);
         target.drawBitmap(this.corner270Bitmap, left, bottom, null);
         target.drawBitmap(this.corner180Bitmap, right, bottom, null);
      }
   }
}
