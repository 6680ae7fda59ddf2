/*
 * Turns a captured JPEG into an upright, mutable bitmap, transforms it step by step and encodes it
 * back to JPEG. Every transform passes its new bitmap through replace, which recycles the input
 * when a new bitmap was made and returns a mutable result, so callers must keep only the returned
 * bitmap. decode and drawStamp share a lazily made buffer and paints under the instance lock,
 * which onDestroy also takes; the other methods keep no state.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import app.lifecycle.log.LogUtils;

/**
 * Bitmap work on a captured photo before it is saved: decoding upright, mirroring, levelling
 * (auto-level) and drawing the date/GPS stamp, then encoding back to JPEG.
 */
public class ImageProcessor {
    private static final String TAG = "ImageProcessor";

    /** Reused decode buffer and stamp paints; freed in onDestroy and made again when needed. */
    private byte[] decodeBuffer;
    private Paint textPaint;
    private Paint shadowPaint;

    /**
     * Decodes a JPEG into a mutable bitmap turned upright by its EXIF orientation.
     */
    public synchronized Bitmap decode(byte[] jpeg) {
        if (decodeBuffer == null) {
            decodeBuffer = new byte[64 * 1024];
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // inTempStorage lends the reused 64 KB buffer to the decoder as scratch space, and sharing
        // it is why decode is synchronized.
        options.inTempStorage = decodeBuffer;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // A null result means the bytes could not be decoded, and callers treat that as a failed
        // image.
        if (bitmap == null) {
            return null;
        }
        int rotation = exifRotation(jpeg);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = replace(bitmap, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        return bitmap;
    }

    /**
     * Degrees the EXIF orientation of the JPEG asks for (0, 90, 180 or 270).
     */
    public static int exifRotation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getRotationDegrees();
        } catch (IOException e) {
            LogUtils.logException(TAG, "failed to read exif", e, false);
            return 0;
        }
    }

    /**
     * The centred square whose side is the shorter edge.
     */
    public Bitmap cropSquare(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 4000x3000 image gives a 3000 side at x 500, y 0.
        return replace(bitmap, Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
    }

    public Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return replace(bitmap, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Rotates by the given degrees (clockwise) and crops the largest centred rectangle of the
     * original aspect ratio that holds only image content.
     */
    public Bitmap autoLevel(Bitmap bitmap, double degrees) {
        // A tilt under 0.1 degree returns the input unchanged.
        if (Math.abs(degrees) < 0.1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double radians = Math.toRadians(Math.abs(degrees));
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Each ratio compares an original side with the matching side of the rotated bounding box,
        // and the smaller ratio scales both sides so the crop keeps the aspect. At 4000x3000 and 5
        // degrees the ratios are about 0.942 and 0.899. That gives a crop of about 3595x2696
        // centred in a rotated bitmap of roughly 4246x3337.
        double scale = Math.min(width / (width * cos + height * sin), height / (width * sin + height * cos));
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int cropWidth = Math.max(1, (int) (width * scale));
        int cropHeight = Math.max(1, (int) (height * scale));
        int left = Math.max(0, (rotated.getWidth() - cropWidth) / 2);
        int top = Math.max(0, (rotated.getHeight() - cropHeight) / 2);
        // These bounds keep the crop inside rotated, which createBitmap requires, even if rounding
        // made the rotated bitmap a pixel smaller.
        cropWidth = Math.min(cropWidth, rotated.getWidth() - left);
        cropHeight = Math.min(cropHeight, rotated.getHeight() - top);
        Bitmap cropped = Bitmap.createBitmap(rotated, left, top, cropWidth, cropHeight);
        // createBitmap may return rotated itself, so rotated is recycled only when a separate crop
        // exists.
        if (cropped != rotated) {
            rotated.recycle();
        }
        return replace(bitmap, cropped);
    }

    /**
     * Draws the lines at the bottom right, white with a dark outline, sized from the image
     * width. The bitmap must be mutable.
     */
    public synchronized void drawStamp(Bitmap bitmap, List<String> lines) {
        // An empty list leaves both the bitmap and the paints untouched.
        if (lines.isEmpty()) {
            return;
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            shadowPaint = new Paint(textPaint);
            shadowPaint.setColor(Color.BLACK);
            shadowPaint.setStyle(Paint.Style.STROKE);
        }
        // The text size is the shorter edge divided by 28 and never under 12 pixels, so a
        // 4000x3000 photo gets about 107.
        float textSize = Math.max(12.0f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 28.0f);
        textPaint.setTextSize(textSize);
        shadowPaint.setTextSize(textSize);
        shadowPaint.setStrokeWidth(textSize / 8.0f);
        Canvas canvas = new Canvas(bitmap);
        // The text is right-aligned and inset one text size from the right and bottom edges.
        float x = bitmap.getWidth() - textSize;
        float y = bitmap.getHeight() - textSize;
        // Lines are drawn from the last one upwards, so the list reads top to bottom. The stroke
        // goes first so the white fill lies over it and leaves a dark outline.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String line = lines.get(i);
            canvas.drawText(line, x, y, shadowPaint);
            canvas.drawText(line, x, y, textPaint);
            y -= textSize * 1.25f;
        }
    }

    public byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is on the JPEG 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public synchronized void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        // Later decode or drawStamp calls create these again.
        decodeBuffer = null;
        textPaint = null;
        shadowPaint = null;
    }

    /**
     * Recycles the old bitmap when a new one was made; the result is always mutable.
     */
    private static Bitmap replace(Bitmap old, Bitmap result) {
        // An immutable result is copied to a mutable ARGB_8888 bitmap and then recycled, unless it
        // is the caller's own input, which the check below handles.
        if (!result.isMutable()) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            if (result != old) {
                result.recycle();
            }
            result = copy;
        }
        // When the transform handed back the input itself, nothing is recycled.
        if (result != old) {
            old.recycle();
        }
        return result;
    }
}
