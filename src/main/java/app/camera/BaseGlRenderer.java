/*
 * A GLSurfaceView that acts as its own renderer: it owns direct vertex and texture-coordinate
 * buffers and an EffectFilterGroup, and it clears each frame. onSurfaceChanged records the surface
 * size and passes it, with imageWidth and imageHeight, to the filters. setRotation rebuilds both
 * buffers from a rotation, the flips and scaleType, using those stored surface and image sizes. It
 * therefore gives the intended geometry only after both sizes are set.
 */
package app.camera;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.effect.EffectFilterGroup;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseGlRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * hasFilters treats a null or empty group as having no filters, and then updateFilterSize
     * skips both size calls.
     */
    public EffectFilterGroup groupFilter;
    public final FloatBuffer textureBuffer;
    public final FloatBuffer vertexBuffer;
    public ScaleType scaleType;
    public int imageHeight;
    public int imageWidth;
    public int surfaceHeight;
    public int surfaceWidth;
    public int textureId;
    // The POLISH filter, which CacheEntryPutTask swaps.
    public GPUImageFilter filter;

    public BaseGlRenderer(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.groupFilter = new EffectFilterGroup();
        this.textureId = -1;
        this.scaleType = ScaleType.FIT_XY;
        // Each buffer takes four bytes per float in native order and is rewound to 0 so reads
        // start at the first value; setRotation later refills them in place with arrays of the
        // same length.
        this.vertexBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(GPUImageRenderer.CUBE).position(0);
        this.textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        // The client version must be set before setRenderer. RENDERMODE_WHEN_DIRTY draws a frame
        // only after requestRender.
        this.setEGLContextClientVersion(2);
        this.setRenderer(this);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Pulls a texture coordinate of 0 up to offset and any other value down to 1 - offset, so both
     * edges move inward equally; with offset 0.125, 0 becomes 0.125 and 1 becomes 0.875.
     */
    public final float inset(final float coordinate, final float offset) {
        float result = offset;
        if (coordinate != 0.0f) {
            result = 1.0f - offset;
        }
        return result;
    }

    public EffectFilterGroup getGroupFilter() {
        return this.groupFilter;
    }

    public boolean hasFilters() {
        return this.groupFilter != null && this.groupFilter.filters.size() > 0;
    }

    /**
     * Clears color and depth to transparent black and draws nothing else.
     */
    public void onDrawFrame(final GL10 gl10) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * The stored size feeds the ratios in setRotation as well as the filter update below.
     */
    public void onSurfaceChanged(final GL10 gl10, final int surfaceWidth, final int surfaceHeight) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.updateFilterSize();
    }

    /**
     * Disables dithering and enables face culling and depth testing; the clear color matches the
     * one in onDrawFrame.
     */
    public void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public void setRotation(final int degrees, final boolean flipHorizontal, final boolean flipVertical) {
        Rotation rotation = null;
        // Accepts 0, 90, 180, 270 and 360, with 360 treated like 0; any other value throws
        // IllegalStateException before either buffer changes.
        switch (degrees) {
            default:
                throw new IllegalStateException(degrees + " is an unknown rotation. Needs to be either 0, 90, 180 or 270!");
            case 0:
                rotation = Rotation.NORMAL;
                break;
            case 180:
                rotation = Rotation.ROTATION_180;
                break;
            case 270:
                rotation = Rotation.ROTATION_270;
                break;
            case 360:
                rotation = Rotation.NORMAL;
                break;
            case 90:
                rotation = Rotation.ROTATION_90;
                break;
        }
        float[] textureCoords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        final float[] cube = GPUImageRenderer.CUBE;
        // max is the larger of the two surface-to-image scales, so neither ratio falls below about
        // 1; e.g. surface 1080x1920 and image 1080x1440 give max 1.333, ratioWidth 1440/1080 =
        // 1.333 and ratioHeight 1920/1920 = 1.0.
        final float max = Math.max(this.surfaceWidth / (float) this.imageWidth, this.surfaceHeight / (float) this.imageHeight);
        final float ratioWidth = Math.round(this.imageWidth * max) / (float) this.surfaceWidth;
        final float ratioHeight = Math.round(this.imageHeight * max) / (float) this.surfaceHeight;
        float[] vertexCoords = cube;
        // CENTER_INSIDE divides the cube's x values by ratioHeight and its y values by ratioWidth
        // and keeps the rotated texture coordinates, while FIT_XY keeps the full CUBE and those
        // coordinates unchanged.
        if (this.scaleType == ScaleType.CENTER_INSIDE) {
            vertexCoords = new float[] { cube[0] / ratioHeight, cube[1] / ratioWidth, cube[2] / ratioHeight, cube[3] / ratioWidth, cube[4] / ratioHeight, cube[5] / ratioWidth, cube[6] / ratioHeight, cube[7] / ratioWidth };
        }
        else if (this.scaleType != ScaleType.FIT_XY && this.scaleType == ScaleType.CENTER_CROP) {
            // Crop the texture so the image fills the surface
            final float widthOffset = (1.0f - 1.0f / ratioWidth) / 2.0f;
            final float heightOffset = (1.0f - 1.0f / ratioHeight) / 2.0f;
            // Continuing the example, widthOffset is (1 - 0.75) / 2 = 0.125 and heightOffset is 0,
            // so x runs from 0.125 to 0.875 and the middle three quarters of the image width fill
            // the surface.
            textureCoords = new float[] { this.inset(textureCoords[0], widthOffset), this.inset(textureCoords[1], heightOffset), this.inset(textureCoords[2], widthOffset), this.inset(textureCoords[3], heightOffset), this.inset(textureCoords[4], widthOffset), this.inset(textureCoords[5], heightOffset), this.inset(textureCoords[6], widthOffset), this.inset(textureCoords[7], heightOffset) };
        }
        // clear resets position and limit, and the put followed by position(0) leaves all eight
        // new values ready to be read from the start.
        this.vertexBuffer.clear();
        this.vertexBuffer.put(vertexCoords).position(0);
        this.textureBuffer.clear();
        this.textureBuffer.put(textureCoords).position(0);
    }

    /**
     * When filters exist, the surface size is sent before the image size.
     */
    public void updateFilterSize() {
        if (this.hasFilters()) {
            this.groupFilter.onSurfaceSizeChanged(this.surfaceWidth, this.surfaceHeight);
            this.groupFilter.onImageSizeChanged(this.imageWidth, this.imageHeight);
        }
    }

    /**
     * FIT_XY is the constructor default.
     */
    public enum ScaleType
    {
        CENTER_INSIDE,
        CENTER_CROP,
        FIT_XY;
    }
}
