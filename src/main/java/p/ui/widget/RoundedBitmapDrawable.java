/*
 * Draws its bitmap clipped to a rounded rectangle. A shader paint fills the rectangle that is
 * recorded on each setBounds call, using the cornerRadius field as both the x and y radius.
 */
package p.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * 生成圆角的bitmap
 *
 */
public class RoundedBitmapDrawable extends BitmapDrawable {

    public final Paint paint;
    public int cornerRadius;

    public RectF bounds;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);

        // CLAMP on both axes repeats edge pixels if the rectangle extends past the bitmap, and the
        // shader maps the bitmap from the canvas origin.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws through the shader paint instead of calling super.draw, so the bitmap appears only
        // inside the rounded shape.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // A new RectF is kept for draw(), so bounds stay in step with the drawable's bounds.
        bounds = new RectF(left, top, right, bottom);
    }

}
