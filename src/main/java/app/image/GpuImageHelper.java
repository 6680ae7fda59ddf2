package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGL10;

import app.gpuimage.CameraFrameRenderer;
import app.gpuimage.ImageFilterGroup;
import app.gpuimage.OffscreenSurface;
import app.gpuimage.Rotation;
import app.gpuimage.config.FilterConfig;
import app.gpuimage.scale.ScaleType;

// Renders bitmaps through the filter chain in an offscreen GL surface
public class GpuImageHelper {
    public final Context context;

    public CameraFrameRenderer filterRenderer;
    public ImageFilterGroup renderer;

    /**
     * The flip flags and rotation are set before adjustImageScaling runs, so that call sees them.
     */
    public GpuImageHelper(Context inContext) {
        context = inContext;
        renderer = new ImageFilterGroup();
        filterRenderer = new CameraFrameRenderer(renderer);

        Rotation rotation = Rotation.NORMAL;
        filterRenderer.flipHorizontal = false;
        filterRenderer.flipVertical = true;
        filterRenderer.rotation = rotation;
        filterRenderer.adjustImageScaling();
        filterRenderer.scaleType = ScaleType.CENTER_CROP;
    }

    public OffscreenSurface eglSurface;
    public Bitmap bitmap;

    /**
     * The offscreen surface is reused only while the incoming bitmap matches the previous width
     * and height. Any size change releases it and builds a new surface at the new size. A null
     * bitmap throws.
     */
    public void setBitmap(Bitmap bitmap) {
        boolean bitmapCreationNeeded = true;

        if (eglSurface != null) {
            bitmapCreationNeeded = !(this.bitmap != null && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight());
            if (bitmapCreationNeeded) {
                eglSurface.release();
                eglSurface = null;
            }
        }

        if (bitmapCreationNeeded) {
            eglSurface = new OffscreenSurface(EGL10.EGL_NO_CONTEXT, bitmap.getWidth(), bitmap.getHeight());
            eglSurface.setRenderer(filterRenderer);
            filterRenderer.setImageBitmap(bitmap, false);
        }

        this.bitmap = bitmap;
    }

    /**
     * Requires a prior setBitmap: output and display sizes come from the stored bitmap.
     */
    public void applyTransform(FilterConfig filterConfig) {
        renderer.applyConfig(context, filterConfig);
        renderer.onOutputSizeChanged(bitmap.getWidth(), bitmap.getHeight());
        renderer.displayWidth = bitmap.getWidth();
        renderer.displayHeight = bitmap.getHeight();
    }

    /**
     * Releases the filter group, then the frame renderer, then the surface. Nulling each field
     * makes a second call a no-op.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (filterRenderer != null) {
            filterRenderer.release();
            filterRenderer = null;
        }
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
    }
}
