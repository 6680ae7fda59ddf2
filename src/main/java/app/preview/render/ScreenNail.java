/*
 * Child view that draws one image, scaled and rotated, so that a chosen image point sits at the
 * view centre. prepare takes the image from the callback and sets the image size to the screen
 * size, or clears both when there is no callback. updateOffsets turns the point and scale into the
 * top-left draw position that onDraw uses. CameraPhotoView sets imageX, imageY, scale and rotation
 * before calling it.
 */
package app.preview.render;

import app.image.CommonUtils;

public class ScreenNail extends ViewBase {
    public ScreenNailListener callback;
    public Renderable image;
    /**
     * These are -1 until prepare runs, which sets them to 0 or to the screen size.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;
    public int drawX;
    public int drawY;
    public int imageX;
    public int imageY;
    public float scale;
    public int rotation;
    public boolean dirty;

    public interface ScreenNailListener {
    }

    public void prepare() {
        if (this.callback == null) {
            this.image = null;
            this.imageWidth = 0;
            this.imageHeight = 0;
        } else {
            // The callback must also be a ScreenNailCallback, or this cast throws
            // ClassCastException.
            this.image = ((ScreenNailCallback) this.callback).getImage();
            this.imageWidth = CommonUtils.getScreenWidth();
            this.imageHeight = CommonUtils.getScreenHeight();
        }
        updateOffsets(this.imageX, this.imageY, this.scale, this.rotation);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            updateOffsets(this.imageX, this.imageY, this.scale, this.rotation);
        }
    }

    @Override
    public void onDraw(GLCanvas canvas) {
        // Only a nonzero rotation sets blend mode 2 and rotates the canvas about the view centre.
        // The finally block restores the canvas in exactly that case, even if drawing throws.
        boolean blendRequested = this.rotation != 0;
        int renderRequestFlags = blendRequested ? 2 : 0;
        if (renderRequestFlags != 0) {
            GLES20Canvas drawingCanvas = (GLES20Canvas) canvas;
            drawingCanvas.setBlendMode(renderRequestFlags);
            if (rotation != 0) {
                int width = getWidth();
                int height = getHeight();
                int halfWidth = width / 2;
                int halfHeight = height / 2;
                drawingCanvas.translate(halfWidth, halfHeight);
                drawingCanvas.rotate(rotation, 0.0f, 0.0f, 1.0f);
                drawingCanvas.translate(-halfWidth, -halfHeight);
            }
        }
        try {
            // The image must be a SurfaceTextureSource. It is drawn at the draw offset, with its
            // size multiplied by scale and rounded.
            if (this.image != null) {
                ((SurfaceTextureSource) this.image).drawFrame(canvas, this.drawX, this.drawY, Math.round(this.imageWidth * this.scale), Math.round(this.imageHeight * this.scale));
            }
        } finally {
            if (renderRequestFlags != 0) {
                ((GLES20Canvas) canvas).restore();
            }
        }
    }

    /**
     * Puts image point (pointX, pointY) at the view centre. Example: view 1080x1920, point
     * (540,960) and scale 0.5 give drawX 270 and drawY 480. Invalidation happens only for
     * multiples of 90.
     */
    public final void updateOffsets(int pointX, int pointY, float pointScale, int pointRotation) {
        this.drawX = Math.round((getWidth() / 2.0f) - (pointX * pointScale));
        this.drawY = Math.round((getHeight() / 2.0f) - (pointY * pointScale));
        if (pointRotation % 90 != 0) {
            return;
        }
        invalidate();
    }
}
