/*
 * Feeds frames through a SurfaceTexture bound to an external OES texture and draws the latest
 * frame into a rectangle. width and height must be set before initialize, which creates the
 * texture and SurfaceTexture and only then marks the source ready; until then drawFrame does
 * nothing. Both methods touch ready under the object's lock. Subclasses adjust the transform
 * matrix through applyTransform and supply the frame-available callback.
 */
package app.preview.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import app.preview.device.DeviceFeatures;

public abstract class SurfaceTextureSource implements Renderable, SurfaceTexture.OnFrameAvailableListener {
    public TextureId texture;
    public SurfaceTexture surfaceTexture;
    public int width;
    public int height;
    public final float[] transformMatrix = new float[16];
    public boolean ready = false;

    public void initialize() {
        this.texture = new TextureId(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.texture.setSize(this.width, this.height);
        this.surfaceTexture = new SurfaceTexture(this.texture.id);
        if (DeviceFeatures.supportsDefaultBufferSize) {
            this.surfaceTexture.setDefaultBufferSize(this.width, this.height);
        }
        this.surfaceTexture.setOnFrameAvailableListener(this);
        synchronized (this) {
            this.ready = true;
        }
    }

    public void drawFrame(GLCanvas canvas, int x, int y, int width, int height) {
        synchronized (this) {
            if (this.ready) {
                // updateTexImage latches the newest frame and must run on the thread that owns the
                // GL context; the transform matrix read next belongs to that frame.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.transformMatrix);
                GLES20Canvas drawingCanvas = (GLES20Canvas) canvas;
                drawingCanvas.setBlendMode(2);
                // Centre of the target rect: x 270, y 480, width 540 and height 960 give (540,
                // 960).
                int centerX = width / 2 + x;
                int centerY = height / 2 + y;
                // Flip vertically around the centre of the target rect.
                drawingCanvas.translate(centerX, centerY);
                drawingCanvas.scale(1.0f, -1.0f, 1.0f);
                drawingCanvas.translate(-centerX, -centerY);
                applyTransform(this.transformMatrix);
                drawingCanvas.drawTexture(this.texture, this.transformMatrix, x, y, width, height);
                drawingCanvas.restore();
            }
        }
    }

    public abstract void applyTransform(float[] matrix);
}
