/*
 * Plain 2D GL texture of a set size whose opacity is fixed at construction. It cannot rebuild its
 * pixels: restoreContent succeeds only while the content is still valid, and otherwise logs a
 * warning and reports failure. release does nothing.
 */
package app.preview.render;

import android.opengl.GLES20;

import app.lifecycle.log.LogUtils;

public class RawTexture extends TextureBase {
    public static final int[] tempInts = new int[1];
    public static final float[] tempFloats = new float[4];
    public final boolean opaque;

    public RawTexture(int width, int height, boolean opaque) {
        this.opaque = opaque;
        setSize(width, height);
    }

    @Override
    public boolean isOpaque() {
        return this.opaque;
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean restoreContent(GLCanvas canvas) {
        if (isContentValid()) {
            return true;
        }
        LogUtils.logWarning("RawTexture", "lost the content due to context change");
        return false;
    }

    @Override
    public void release() {
    }
}
