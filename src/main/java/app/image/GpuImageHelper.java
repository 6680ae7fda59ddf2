package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import app.gpuimage.ImageFilterGroup;
import app.gpuimage.config.FilterConfig;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

// Renders bitmaps through the filter chain in an offscreen GL surface
public class GpuImageHelper {
    public final Context context;

    public GPUImageRenderer filterRenderer;
    public ImageFilterGroup renderer;

    /**
     * The flip flags and rotation are set before adjustImageScaling runs, so that call sees them.
     * setRotation stores all three and then runs it.
     */
    public GpuImageHelper(Context inContext) {
        context = inContext;
        renderer = new ImageFilterGroup();
        filterRenderer = new GPUImageRenderer(renderer);

        filterRenderer.setRotation(Rotation.NORMAL, false, true);
        filterRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
    }

    public PixelBuffer eglSurface;
    public Bitmap bitmap;

    /**
     * The offscreen surface is reused only while the incoming bitmap matches the previous width
     * and height. Any size change releases it and builds a new surface at the new size. Either way
     * the renderer is given the new bitmap. A null bitmap throws.
     */
    public void setBitmap(Bitmap bitmap) {
        boolean bitmapCreationNeeded = true;

        if (eglSurface != null) {
            bitmapCreationNeeded = !(this.bitmap != null && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight());
            if (bitmapCreationNeeded) {
                eglSurface.destroy();
                eglSurface = null;
            }
        }

        if (bitmapCreationNeeded) {
            eglSurface = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            eglSurface.setRenderer(filterRenderer);
        }
        filterRenderer.setImageBitmap(bitmap, false);

        this.bitmap = bitmap;
    }

    /**
     * Requires a prior setBitmap: output and display sizes come from the stored bitmap.
     */
    public void applyTransform(FilterConfig filterConfig) {
        renderer.load(context, filterConfig);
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
            renderer.destroy();
            renderer = null;
        }
        if (filterRenderer != null) {
            filterRenderer.deleteImage();
            filterRenderer = null;
        }
        if (eglSurface != null) {
            eglSurface.destroy();
            eglSurface = null;
        }
    }
}
