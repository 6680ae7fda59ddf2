/*
 * Tone-maps a photo in place. processHdr takes the middle bitmap of a bracket as the output,
 * merges every same-sized exposure into it using well-exposedness weights, recycles the rest and
 * passes the result to processDro. processDro builds a 256-entry curve from a luminance histogram
 * with buildCurve and applies it to red, green and blue. It first uses RenderScript intrinsics,
 * which are created on first use and kept between calls, and falls back to row-by-row Java loops
 * if anything on that path throws. freeScripts releases only the cached intrinsics, so the next
 * call builds them again.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicHistogram;
import android.renderscript.ScriptIntrinsicLUT;

import java.util.List;

import app.lifecycle.log.LogUtils;

/**
 * HDR and DRO for saved photos. DRO lifts shadows and compresses highlights with a tone curve
 * built from the luminance histogram; HDR first blends an exposure bracket, weighting each pixel
 * by how well exposed it is, then applies the same curve. The histogram and the curve run as
 * RenderScript intrinsics, or in Java where RenderScript is not available.
 */
public class HdrProcessor {
    private static final String TAG = "HDRProcessor";

    public final Context context;
    /**
     * Created on the first RenderScript attempt and reused afterwards; freeScripts never releases
     * it.
     */
    public RenderScript renderScript;
    /**
     * Both intrinsics work on four-byte RGBA pixels and stay null until the RenderScript path
     * runs, and again after freeScripts.
     */
    private ScriptIntrinsicHistogram histogramScript;
    private ScriptIntrinsicLUT lutScript;

    public HdrProcessor(Context context) {
        this.context = context;
    }

    /**
     * Merges the bracket (any order, same sizes) into the first bitmap, recycles the others and
     * applies DRO. Bitmaps must be mutable. A bracket of one, or of differing sizes, is only
     * DRO-processed (its middle image).
     */
    public Bitmap processHdr(List<Bitmap> bracket) {
        // The list must not be empty, or get throws. A size of 3 picks index 1 and a size of 4
        // picks index 2; this bitmap is returned whether or not a merge happens.
        Bitmap base = bracket.get(bracket.size() / 2);
        boolean sameSize = true;
        for (Bitmap bitmap : bracket) {
            // A single bitmap that differs from the base in width or height turns off merging for
            // the whole bracket.
            sameSize &= bitmap.getWidth() == base.getWidth() && bitmap.getHeight() == base.getHeight();
        }
        if (bracket.size() > 1 && sameSize) {
            LogUtils.logDebug(TAG, "merge " + bracket.size() + " images");
            mergeExposures(bracket, base);
        }
        // This runs even when no merge took place, so only the base survives and every other
        // bracket bitmap is recycled.
        for (Bitmap bitmap : bracket) {
            if (bitmap != base) {
                bitmap.recycle();
            }
        }
        return processDro(base);
    }

    /**
     * Applies the tone curve to the bitmap in place (the bitmap must be mutable).
     */
    public Bitmap processDro(Bitmap bitmap) {
        // Throwable is caught so that a missing RenderScript library and a runtime failure on that
        // path both end in the Java fallback.
        try {
            applyCurveRenderScript(bitmap);
        } catch (Throwable t) {
            LogUtils.logException(TAG, "RenderScript not available, DRO in Java", t, false);
            freeScripts();
            int[] histogram = histogramJava(bitmap);
            applyCurveJava(bitmap, buildCurve(histogram));
        }
        return bitmap;
    }

    public void freeScripts() {
        LogUtils.logDebug(TAG, "freeScripts");
        if (histogramScript != null) {
            histogramScript.destroy();
            histogramScript = null;
        }
        if (lutScript != null) {
            lutScript.destroy();
            lutScript = null;
        }
    }

    /**
     * Creates whichever of the context and scripts is still null, then runs histogram, curve and
     * lookup on one input allocation. The three allocations belong to this call and are always
     * destroyed in the finally block.
     */
    private void applyCurveRenderScript(Bitmap bitmap) {
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        if (histogramScript == null) {
            histogramScript = ScriptIntrinsicHistogram.create(renderScript, Element.U8_4(renderScript));
        }
        if (lutScript == null) {
            lutScript = ScriptIntrinsicLUT.create(renderScript, Element.U8_4(renderScript));
        }
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation histogramAllocation = Allocation.createSized(renderScript, Element.I32(renderScript), 256);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        try {
            histogramScript.setOutput(histogramAllocation);
            // The Dot kernel counts a weighted sum of the channels into the 256 ints of
            // histogramAllocation; it is the counterpart of luminance() on the Java path.
            histogramScript.forEach_Dot(input);
            int[] histogram = new int[256];
            histogramAllocation.copyTo(histogram);
            int[] curve = buildCurve(histogram);
            for (int i = 0; i < 256; i++) {
                lutScript.setRed(i, curve[i]);
                lutScript.setGreen(i, curve[i]);
                lutScript.setBlue(i, curve[i]);
                // The same curve goes to the three colour channels, while alpha maps each value to
                // itself so transparency is unchanged.
                lutScript.setAlpha(i, i);
            }
            // The lookup writes to a separate allocation of the same type, and copyTo then puts
            // the result back into the caller's bitmap.
            lutScript.forEach(input, output);
            output.copyTo(bitmap);
        } finally {
            input.destroy();
            histogramAllocation.destroy();
            output.destroy();
        }
    }

    /**
     * Half histogram equalisation, half identity, with the slope limited to 1/2..3 so flat areas
     * do not get noisy and nothing is inverted.
     */
    static int[] buildCurve(int[] histogram) {
        long total = 0;
        for (int count : histogram) {
            total += count;
        }
        int[] curve = new int[256];
        // An empty histogram, from a zero-pixel bitmap, gives the identity curve instead of
        // dividing by zero.
        if (total == 0) {
            for (int i = 0; i < 256; i++) {
                curve[i] = i;
            }
            return curve;
        }
        long cumulative = 0;
        double previous = 0.0;
        for (int i = 0; i < 256; i++) {
            cumulative += histogram[i];
            double equalised = 255.0 * cumulative / total;
            // cumulative/total is the share of pixels at or below level i, scaled to 0..255.
            // Averaging it with i halves how far equalisation can move a level.
            double value = 0.5 * equalised + 0.5 * i;
            if (i > 0) {
                // Each step is kept between 0.5 and 3 levels above the previous one. Example: if
                // every pixel is at 100, the curve rises 0.5 per step to 49.5 at level 99. At 100
                // the raw value 177.5 is held to 52.5, and later levels climb 3 per step.
                value = Math.max(previous + 0.5, Math.min(previous + 3.0, value));
            }
            // Level 0 is not slope-limited. Once the clamp reaches 255, every later entry stays
            // 255 because the lower slope bound is clamped away as well.
            value = Math.min(255.0, Math.max(0.0, value));
            curve[i] = (int) Math.round(value);
            // previous keeps the unrounded value, so rounding errors do not build up along the
            // curve.
            previous = value;
        }
        return curve;
    }

    private static int[] histogramJava(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        int[] histogram = new int[256];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // One reused row buffer keeps memory at a single row instead of a full pixel copy.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int color : row) {
                histogram[luminance(color)]++;
            }
        }
        return histogram;
    }

    private static void applyCurveJava(Bitmap bitmap, int[] curve) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int color = row[x];
                row[x] = Color.argb(Color.alpha(color), curve[Color.red(color)], curve[Color.green(color)], curve[Color.blue(color)]);
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
    }

    /**
     * Per pixel, the weighted mean of the bracket, the weight being a Gaussian of the pixel's
     * luminance around mid grey. The result is written into target.
     */
    private static void mergeExposures(List<Bitmap> bracket, Bitmap target) {
        // Weights are indexed by luminance and follow a Gaussian with sigma 0.2 around half of
        // full scale: level 128 weighs about 1, levels 0 and 255 about 0.044. The added 1e-4 keeps
        // every weight above zero, so sum is never zero in the division.
        float[] weights = new float[256];
        for (int i = 0; i < 256; i++) {
            double d = i / 255.0 - 0.5;
            weights[i] = (float) Math.exp(-(d * d) / (2 * 0.2 * 0.2)) + 1e-4f;
        }
        int width = target.getWidth();
        int count = bracket.size();
        int[][] rows = new int[count][width];
        int[] out = new int[width];
        // All bracket rows for y are read before the merged row is written. Because target is
        // itself a member of the bracket, this keeps merged pixels out of later sums.
        for (int y = 0; y < target.getHeight(); y++) {
            for (int k = 0; k < count; k++) {
                bracket.get(k).getPixels(rows[k], 0, width, 0, y, width, 1);
            }
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0, sum = 0;
                for (int k = 0; k < count; k++) {
                    int color = rows[k][x];
                    // Each exposure is weighted by its own luminance, so a nearly black or
                    // blown-out frame counts little against a mid-grey one.
                    float w = weights[luminance(color)];
                    r += w * Color.red(color);
                    g += w * Color.green(color);
                    b += w * Color.blue(color);
                    sum += w;
                }
                // Color.rgb sets full alpha, so any alpha in the bracket is dropped.
                out[x] = Color.rgb(Math.round(r / sum), Math.round(g / sum), Math.round(b / sum));
            }
            target.setPixels(out, 0, width, 0, y, width, 1);
        }
    }

    private static int luminance(int color) {
        // The weights total 1000, so white gives 255000/1000 = 255 and the result always indexes a
        // 256-entry table.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }
}
