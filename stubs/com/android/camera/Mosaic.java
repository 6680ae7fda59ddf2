// Stand-in for the native mosaic library (jni_mosaic: frame alignment and stitching): no feature matching or blending; it tracks the frame shift from luma profiles and pastes the fed preview frames side by side at their offsets.
package com.android.camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One panorama being built from NV21 preview frames of a fixed size. setSourceFrame stages a frame
 * (the native library reads it from the GPU), setSourceImageFromGPU aligns it against the last key
 * frame, and a frame that moved an eighth of the frame or more becomes the next key frame.
 * createMosaic pastes the key frames in order at their offsets. Translations are reported in the
 * library's low-resolution coordinates, a quarter of preview pixels.
 */
public class Mosaic {
    public static final int MOSAIC_RET_OK = 1;
    public static final int MOSAIC_RET_ERROR = -1;
    public static final int MOSAIC_RET_CANCELLED = -2;

    /** Low-resolution coordinates are preview pixels divided by this. */
    public static final int LR_DOWNSAMPLE_FACTOR = 4;
    /** Sampling step of the luma profiles, in preview pixels. */
    private static final int STEP = 2;

    private int width;
    private int height;
    private byte[] source;
    private final List<byte[]> keyFrames = new ArrayList<>();
    private final List<int[]> keyOffsets = new ArrayList<>();
    private float[] keyColumns;
    private float[] keyRows;
    private int keyX;
    private int keyY;
    private int lastX;
    private int lastY;
    private byte[] result;
    private volatile int progress;
    private volatile boolean cancelled;

    public synchronized void allocateMosaicMemory(int width, int height) {
        this.width = width;
        this.height = height;
        reset();
    }

    public synchronized void freeMosaicMemory() {
        reset();
        source = null;
    }

    public synchronized void reset() {
        keyFrames.clear();
        keyOffsets.clear();
        keyColumns = null;
        keyRows = null;
        keyX = keyY = lastX = lastY = 0;
        result = null;
        progress = 0;
        cancelled = false;
    }

    /**
     * The frame the next setSourceImageFromGPU aligns; it is copied only if it becomes a key
     * frame.
     */
    public synchronized void setSourceFrame(byte[] nv21) {
        source = nv21;
    }

    /**
     * Aligns the staged frame. Returns 11 values: a 3x3 transform with the translation at 2 (x)
     * and 5 (y) in low-resolution pixels, the number of key frames at 9 and a return code at 10.
     * Without a staged frame the last position is repeated with MOSAIC_RET_ERROR.
     */
    public synchronized float[] setSourceImageFromGPU() {
        int code = MOSAIC_RET_ERROR;
        byte[] frame = source;
        source = null;
        if (frame != null && width > 0 && height > 0 && frame.length >= width * height * 3 / 2) {
            float[] columns = profile(frame, true);
            float[] rows = profile(frame, false);
            if (keyColumns == null) {
                addKeyFrame(frame, 0, 0, columns, rows);
            } else {
                // Content at i in the key frame shows at i + shift here, so the camera moved by -shift.
                lastX = (keyX - STEP * shift(keyColumns, columns, (keyX - lastX) / STEP)) & ~1;
                lastY = (keyY - STEP * shift(keyRows, rows, (keyY - lastY) / STEP)) & ~1;
                if (Math.abs(lastX - keyX) >= width / 8 || Math.abs(lastY - keyY) >= height / 8) {
                    addKeyFrame(frame, lastX, lastY, columns, rows);
                }
            }
            code = MOSAIC_RET_OK;
        }
        float[] data = new float[11];
        // Only translation is estimated, so the 3x3 is the identity plus a shift, where the native
        // library reports the full transform it estimates.
        data[0] = data[4] = data[8] = 1f;
        data[2] = lastX / (float) LR_DOWNSAMPLE_FACTOR;
        data[5] = lastY / (float) LR_DOWNSAMPLE_FACTOR;
        data[9] = keyFrames.size();
        data[10] = code;
        return data;
    }

    private void addKeyFrame(byte[] frame, int x, int y, float[] columns, float[] rows) {
        keyFrames.add(Arrays.copyOf(frame, width * height * 3 / 2));
        keyOffsets.add(new int[]{x, y});
        keyColumns = columns;
        keyRows = rows;
        keyX = lastX = x;
        keyY = lastY = y;
    }

    /**
     * Mean luma of every STEP-th column (or row), sampled every STEP pixels across.
     */
    private float[] profile(byte[] frame, boolean columns) {
        int length = (columns ? width : height) / STEP;
        int across = (columns ? height : width) / STEP;
        float[] profile = new float[length];
        for (int i = 0; i < length; i++) {
            int sum = 0;
            for (int j = 0; j < across; j++) {
                int x = columns ? i * STEP : j * STEP;
                int y = columns ? j * STEP : i * STEP;
                sum += frame[y * width + x] & 0xff;
            }
            profile[i] = sum / (float) across;
        }
        return profile;
    }

    /**
     * The shift s, up to a quarter of the profile either way, for which current[i + s] matches
     * key[i] best (least mean absolute difference over the overlap). Near ties, as in flat or
     * repeating scenes, go to the shift closest to the previous one.
     */
    private static int shift(float[] key, float[] current, int previous) {
        int max = key.length / 4;
        int best = 0;
        float bestCost = Float.MAX_VALUE;
        for (int s = -max; s <= max; s++) {
            float cost = 0;
            int count = 0;
            for (int i = Math.max(0, -s); i < key.length && i + s < current.length; i++) {
                cost += Math.abs(key[i] - current[i + s]);
                count++;
            }
            cost = cost / Math.max(1, count) + 0.01f * Math.abs(s - previous);
            if (cost < bestCost) {
                bestCost = cost;
                best = s;
            }
        }
        return best;
    }

    /**
     * Pastes the key frames, later over earlier, on a black NV21 canvas that spans all offsets.
     * highRes is ignored: the frames are used at preview size. Returns MOSAIC_RET_CANCELLED once
     * reportProgress was told to cancel, MOSAIC_RET_ERROR without frames.
     */
    public synchronized int createMosaic(boolean highRes) {
        result = null;
        progress = 0;
        int count = keyFrames.size();
        if (count == 0) {
            return MOSAIC_RET_ERROR;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int[] offset : keyOffsets) {
            minX = Math.min(minX, offset[0]);
            minY = Math.min(minY, offset[1]);
            maxX = Math.max(maxX, offset[0]);
            maxY = Math.max(maxY, offset[1]);
        }
        int mosaicWidth = width + maxX - minX;
        int mosaicHeight = height + maxY - minY;
        int lumaSize = mosaicWidth * mosaicHeight;
        byte[] mosaic = new byte[lumaSize * 3 / 2 + 8];
        Arrays.fill(mosaic, lumaSize, lumaSize * 3 / 2, (byte) 128);
        for (int k = 0; k < count; k++) {
            if (cancelled) {
                return MOSAIC_RET_CANCELLED;
            }
            byte[] frame = keyFrames.get(k);
            int left = keyOffsets.get(k)[0] - minX;
            int top = keyOffsets.get(k)[1] - minY;
            for (int y = 0; y < height; y++) {
                System.arraycopy(frame, y * width, mosaic, (top + y) * mosaicWidth + left, width);
            }
            for (int y = 0; y < height / 2; y++) {
                System.arraycopy(frame, width * height + y * width, mosaic, lumaSize + (top / 2 + y) * mosaicWidth + left, width);
            }
            progress = (k + 1) * 100 / count;
        }
        // The size follows the image, big-endian, as the native library appends it.
        int end = lumaSize * 3 / 2;
        for (int i = 0; i < 4; i++) {
            mosaic[end + i] = (byte) (mosaicWidth >>> (24 - 8 * i));
            mosaic[end + 4 + i] = (byte) (mosaicHeight >>> (24 - 8 * i));
        }
        result = mosaic;
        return MOSAIC_RET_OK;
    }

    /**
     * The NV21 mosaic with its width and height appended as two big-endian ints, or null before a
     * successful createMosaic.
     */
    public synchronized byte[] getFinalMosaicNV21() {
        return result;
    }

    /**
     * Percent of createMosaic done; any thread. cancelComputation makes a running createMosaic
     * stop.
     */
    public int reportProgress(boolean hires, boolean cancelComputation) {
        // hires is ignored and the one progress value comes back either way, where the native
        // library reports the low- and high-resolution passes separately.
        if (cancelComputation) {
            cancelled = true;
        }
        return progress;
    }
}
