/*
 * Keeps the per-sweep state of a panorama capture as public fields around one Mosaic library
 * instance. initialize must run first: it records the preview size, allocates library memory for
 * it, sets initialized and calls reset, which zeroes every counter, position, delta and rate and
 * resets the library. clear frees the memory only while initialized, so a second call does nothing
 * and initialize is needed before the library is used again. createMosaic and getFinalMosaicNV21
 * pass straight through to the library, and this class itself writes the sweep fields only in
 * initialize and reset.
 */
package app.mosaic;

import com.android.camera.Mosaic;

import java.util.Arrays;

/**
 * Frame-to-frame motion of a panorama sweep over the mosaic library. PanoramaTickRunnable runs
 * each step: it reads the next frame's position from mosaic, keeps the last three frame deltas
 * for the panning rate and tells the listener; from 100 frames on it reports the sweep complete.
 * Positions from the library are in low-resolution (quarter) preview pixels.
 */
public class MotionTracker {
    /**
     * done is true once the frame limit is reached. The speeds are the mean movement per frame
     * over the last three frames and x, y the position since the first frame, all in preview
     * widths (heights).
     */
    public interface ProgressListener {
        void onProgress(boolean done, float speedX, float speedY, float x, float y);
    }

    public final Mosaic mosaic = new Mosaic();
    /** Set once the library has memory for the preview size. */
    public boolean initialized;
    /** Two frame slots alternate; a slot is processed once per fill. */
    public int fillIndex;
    public int currentIndex;
    /**
     * Starts at -1 rather than 0, since 0 is a valid slot index; reset restores it.
     */
    public int lastProcessedIndex = -1;
    public int frameCount;
    public boolean firstRun = true;
    public float lastX;
    public float lastY;
    /** Slot of deltaX/deltaY that the next frame overwrites. */
    public int oldestIndex;
    public float totalX;
    public float totalY;
    /**
     * Three entries each; reset zeroes them so a new sweep's rates do not mix in the previous
     * sweep's motion.
     */
    public final float[] deltaX = new float[3];
    public final float[] deltaY = new float[3];
    public float rateX;
    public float rateY;
    public int previewWidth;
    public int previewHeight;
    public ProgressListener listener;

    /**
     * Allocates the library for frames of this size and starts a fresh sweep.
     */
    public void initialize(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        mosaic.allocateMosaicMemory(previewWidth, previewHeight);
        initialized = true;
        // Runs after the allocation, so the library reset inside reset happens on allocated
        // memory, and re-initializing also starts a fresh sweep.
        reset();
    }

    /**
     * Forgets the sweep: positions, rates and the library's frames.
     */
    public void reset() {
        fillIndex = 0;
        currentIndex = 0;
        lastProcessedIndex = -1;
        frameCount = 0;
        firstRun = true;
        lastX = lastY = 0f;
        oldestIndex = 0;
        totalX = totalY = 0f;
        Arrays.fill(deltaX, 0f);
        Arrays.fill(deltaY, 0f);
        rateX = rateY = 0f;
        mosaic.reset();
    }

    /**
     * Frees the library's memory; initialize is needed again.
     */
    public void clear() {
        if (initialized) {
            initialized = false;
            mosaic.freeMosaicMemory();
        }
    }

    public int createMosaic(boolean highRes) {
        return mosaic.createMosaic(highRes);
    }

    public byte[] getFinalMosaicNV21() {
        return mosaic.getFinalMosaicNV21();
    }
}
