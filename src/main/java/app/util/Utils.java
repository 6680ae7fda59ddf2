/*
 * Static helpers that rotate or resize a bitmap through the platform's filtered createBitmap
 * calls.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the blur overlay.
 */
public final class Utils {

    private Utils() {
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result spans the rotated bounds, so 90 degrees turns a 400x300 bitmap into 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
