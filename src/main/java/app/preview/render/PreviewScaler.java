/*
 * Keeps the scale at which content of a given size is shown inside a frame rectangle, or inside
 * the viewport when the frame is empty. The viewport and visibleRect start at screen size.
 * ScaleState holds the content size, current scale, fit scale, offsets and fitted flag, which
 * CameraPhotoView reads and writes. Callers change frameRect or the content size and then call
 * updateScale to refresh fitScale; after construction, the current scale changes only through
 * setSize or the caller.
 */
package app.preview.render;

import android.graphics.Rect;

import app.image.CommonUtils;

import java.util.Objects;

public class PreviewScaler {
    public final ScaleState state;
    public final Rect frameRect = new Rect();
    public int width = CommonUtils.getScreenWidth();
    public int height = CommonUtils.getScreenHeight();
    public final Rect visibleRect = new Rect(0, 0, this.width, this.height);

    /**
     * Content starts at screen size with an empty frame, so for a nonzero screen size the fit
     * scale is min(4, 1, 1) = 1, and scale starts at 1.
     */
    public PreviewScaler() {
        this.state = new ScaleState();
        this.state.width = this.width;
        this.state.height = this.height;
        this.state.fitted = true;
        ScaleState current = this.state;
        float fitScale = computeScale(current);
        current.fitScale = fitScale;
        if (!this.frameRect.isEmpty()) {
            computeScale(current);
        }
        this.state.scale = this.state.fitScale;
    }

    public static class ScaleState {
        public float fitScale;
        public boolean fitted;
        public int height;
        public float offsetX;
        public float offsetY;
        public float scale;
        public int width;

        private ScaleState() {
        }
    }

    public final void updateScale() {
        ScaleState current = this.state;
        current.fitScale = computeScale(current);
        if (!this.frameRect.isEmpty()) {
            computeScale(current);
        }
        Objects.requireNonNull(current);
    }

    // Largest scale, capped at 4, at which the content fits the frame (or the screen when no frame is set).
    public final float computeScale(ScaleState current) {
        int frameWidth;
        int frameHeight;
        if (!this.frameRect.isEmpty()) {
            frameWidth = this.frameRect.width();
            frameHeight = this.frameRect.height();
        } else {
            frameWidth = this.width;
            frameHeight = this.height;
        }
        // Example: a 1080x1920 frame with 540x960 content gives ratios of 2 and 2, so 2; 200x400
        // content gives 5.4 and 4.8, capped at 4.
        return Math.min(4.0f, Math.min(frameWidth * 1.0f / current.width, frameHeight * 1.0f / current.height));
    }

    /**
     * Returns true only when the content size changed. Once fitted is false, a call asking for
     * fitted returns false and changes nothing. Otherwise the flag is stored even when the size is
     * unchanged. Scale and offsets are multiplied by old over new along the longer new side:
     * 1080x1920 to 1440x2560 gives 1920/2560 = 0.75. Going from fitted to unfitted instead sets
     * scale to the new fit.
     */
    public final boolean setSize(int newWidth, int newHeight, boolean fitted) {
        ScaleState current = this.state;
        boolean wasFitted = current.fitted;
        if (!wasFitted && fitted) {
            return false;
        }
        current.fitted = fitted;
        if (newWidth == current.width && newHeight == current.height) {
            return false;
        }
        int oldWidth = current.width;
        int oldHeight = current.height;
        float diff = ((float) (newWidth > newHeight ? oldWidth : oldHeight)) / ((float) (newWidth > newHeight ? newWidth : newHeight));
        current.width = newWidth;
        current.height = newHeight;
        if (!wasFitted || fitted) {
            current.scale *= diff;
            current.offsetX *= diff;
            current.offsetY *= diff;
        } else {
            current.scale = computeScale(current);
        }
        return true;
    }
}
