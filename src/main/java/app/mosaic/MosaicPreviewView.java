/*
 * Shows camera frames in a custom view: setFrame stores a bitmap and its clockwise rotation,
 * requestRender schedules a redraw, and onDraw builds one matrix that centres, rotates and
 * uniformly scales the bitmap so it fits the view with its aspect ratio kept.
 */
package app.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The panorama screen's preview: draws the latest camera frame, turned upright and fitted into the
 * view.
 */
public class MosaicPreviewView extends View {
    /**
     * Reused on every draw; setTranslate in onDraw replaces its whole contents, so no earlier
     * transform carries over.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private int rotation;

    public MosaicPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * rotation is the clockwise turn in degrees that shows the frame upright.
     */
    public void setFrame(Bitmap frame, int rotation) {
        // Only stores the values; nothing is redrawn until requestRender or another invalidation.
        this.frame = frame;
        this.rotation = rotation;
    }

    /**
     * Redraws with the current frame; any thread.
     */
    public void requestRender() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Read once so the whole draw uses one bitmap even if setFrame replaces the field
        // meanwhile.
        Bitmap bitmap = frame;
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean swap = rotation % 180 != 0;
        // Fits the rotated size: a 640x480 frame at 90 degrees in a 1080x1920 view takes
        // min(1080/480, 1920/640) = 2.25, drawing 1080x1440 centred.
        float scale = Math.min(getWidth() / (float) (swap ? height : width), getHeight() / (float) (swap ? width : height));
        drawMatrix.setTranslate(-width / 2f, -height / 2f);
        drawMatrix.postRotate(rotation);
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }
}
