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
    public ImageFilterGroup filterGroup;

    /**
     * The flip flags and rotation are set before adjustImageScaling runs, so that call sees them.
     * setRotation stores all three and then runs it.
     */
    public GpuImageHelper(Context inContext) {
        context = inContext;
        filterGroup = new ImageFilterGroup();
        filterRenderer = new GPUImageRenderer(filterGroup);

        filterRenderer.setRotation(Rotation.NORMAL, false, true);
        filterRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
    }

    public PixelBuffer pixelBuffer;
    public Bitmap bitmap;

    /**
     * The offscreen surface is reused only while the incoming bitmap matches the previous width
     * and height. Any size change releases it and builds a new surface at the new size. Either way
     * the renderer is given the new bitmap. A null bitmap throws.
     */
    public void setBitmap(Bitmap bitmap) {
        boolean bitmapCreationNeeded = true;

        if (pixelBuffer != null) {
            bitmapCreationNeeded = !(this.bitmap != null && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight());
            if (bitmapCreationNeeded) {
                pixelBuffer.destroy();
                pixelBuffer = null;
            }
        }

        if (bitmapCreationNeeded) {
            pixelBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
            pixelBuffer.setRenderer(filterRenderer);
        }
        filterRenderer.setImageBitmap(bitmap, false);

        this.bitmap = bitmap;
    }

    /**
     * Requires a prior setBitmap: output and display sizes come from the stored bitmap.
     */
    public void applyTransform(FilterConfig filterConfig) {
        filterGroup.load(context, filterConfig);
        filterGroup.onOutputSizeChanged(bitmap.getWidth(), bitmap.getHeight());
        filterGroup.displayWidth = bitmap.getWidth();
        filterGroup.displayHeight = bitmap.getHeight();
    }

    /**
     * Releases the filter group, then the frame renderer, then the surface. Nulling each field
     * makes a second call a no-op.
     */
    public void release() {
        if (filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }
        if (filterRenderer != null) {
            filterRenderer.deleteImage();
            filterRenderer = null;
        }
        if (pixelBuffer != null) {
            pixelBuffer.destroy();
            pixelBuffer = null;
        }
    }
}
