/*
 * Glide bitmap transformation that rotates the decoded image by a fixed number of degrees. The
 * degrees value is part of the disk cache key, so results rotated by different amounts are cached
 * separately.
 */
package app.photo.review;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class RotateTransformation extends BitmapTransformation {
    public float degrees;

    public RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        // Example: 90.0 appends the text "90.0" to the class name before hashing.
        messageDigest.update(("app.photo.review.RotateTransformation" + this.degrees).getBytes(CHARSET));
    }

    @Override
    public Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(bitmapPool, "pool");
        Intrinsics.checkNotNullParameter(bitmap, "toTransform");
        Matrix matrix = new Matrix();
        matrix.postRotate(this.degrees);
        // Filtering is on for smoother output. For 90 or 270 degrees the result's width and height
        // are swapped, so a 4000x3000 bitmap becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Intrinsics.checkNotNullExpressionValue(rotated, "createBitmap(toTransform\u2026orm.height, matrix, true)");
        return rotated;
    }
}
