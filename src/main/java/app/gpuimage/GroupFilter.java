/*
 * Chains several filters so that each one draws the previous one's output. updateMergedFilters
 * flattens nested groups into one list of passes. onOutputSizeChanged gives every pass except the
 * last an offscreen framebuffer with a texture of the output size. onDraw then renders the passes
 * through those framebuffers and draws the last filter at displayWidth by displayHeight. The
 * working order is construction or updateMergedFilters, then init, then onOutputSizeChanged, then
 * draws; onDestroy frees the framebuffers and the direct child filters.
 */
package app.gpuimage;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupFilter extends GPUImageFilter {
    /**
     * Vertically flipped texture coordinates, used only for the first pass when the number of
     * passes is even.
     */
    public final FloatBuffer flippedTextureBuffer;
    /**
     * Direct children, which may themselves be groups; mergedFilters is their flattened form and
     * is what onDraw draws.
     */
    public List<GPUImageFilter> filters;
    public List<GPUImageFilter> mergedFilters;
    public final FloatBuffer textureBuffer;
    public final FloatBuffer cubeBuffer;
    public int[] frameBuffers;
    public int[] frameBufferTextures;
    // Viewport of the last filter's draw; the passes before it draw at the output size.
    public int displayWidth;
    public int displayHeight;

    public GroupFilter() {
        this(null);
    }

    public GroupFilter(List<GPUImageFilter> filterBases) {
        filters = filterBases;
        // A null list becomes empty and mergedFilters stays null, so onDraw draws nothing until
        // updateMergedFilters runs and onOutputSizeChanged builds the framebuffers.
        if (filters == null) {
            filters = new ArrayList<>();
        } else {
            updateMergedFilters();
        }
        cubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(GPUImageRenderer.CUBE).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        float[] flippedTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        flippedTextureBuffer = ByteBuffer.allocateDirect(flippedTexture.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        flippedTextureBuffer.put(flippedTexture).position(0);
    }

    @Override public void onDestroy() {
        destroyFramebuffers();
        // Only direct children are destroyed here; a nested group releases its own children
        // through this same method.
        Iterator<GPUImageFilter> it = filters.iterator();
        while (it.hasNext()) {
            it.next().destroy();
        }
    }

    /**
     * Draws nothing until init and framebuffer setup have run and at least one filter is merged.
     */
    @SuppressLint("WrongCall") @Override public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run before the readiness check, so they are used up even when nothing is
        // drawn.
        runPendingOnDrawTasks();
        if (!isInitialized() || frameBuffers == null || frameBufferTextures == null
                || mergedFilters == null || mergedFilters.isEmpty()) {
            return;
        }

        int size = mergedFilters.size();
        for (int i = 0; i < size - 1; i++) {
            GPUImageFilter filterBase = mergedFilters.get(i);
            GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
            // Pass i renders into framebuffer i, whose texture becomes the next input.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Example: with two passes, pass 0 reads with the flipped coordinates; with three
            // passes, every pass uses the plain ones.
            filterBase.onDraw(textureId, this.cubeBuffer, (i == 0 && size % 2 == 0) ? flippedTextureBuffer : this.textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            textureId = frameBufferTextures[i];
        }

        GPUImageFilter base = mergedFilters.get(size - 1);
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        // The last pass uses the cube and texture buffers the caller passed in, which the
        // parameter names shadow, not this group's own buffers.
        base.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override public void onInit() {
        super.onInit();
        // ifNeedInit initializes only a child that is not yet initialized; a nested group then
        // initializes its own children in turn.
        for (GPUImageFilter filterBase : filters) {
            filterBase.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The old framebuffers are freed first because their textures have the old size.
        if (frameBuffers != null) {
            destroyFramebuffers();
        }
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            // Children get the size first, and nested groups build their own framebuffers from it.
            filters.get(i).onOutputSizeChanged(width, height);
        }
        if (mergedFilters != null && !mergedFilters.isEmpty()) {
            // There is one framebuffer per pass except the last, so three merged filters need two.
            // A single filter gets empty arrays and is drawn directly.
            size = mergedFilters.size() - 1;
            frameBuffers = new int[size];
            frameBufferTextures = new int[size];
            for (int i = 0; i < size; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                // The null data pointer only reserves width by height RGBA storage for the pass to
                // render into.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    public void updateMergedFilters() {
        if (filters == null) {
            return;
        }

        if (mergedFilters == null) {
            mergedFilters = new ArrayList<>();
        } else {
            mergedFilters.clear();
        }

        // Example: [A, a group of B and C, D] flattens to [A, B, C, D]. A nested group is merged
        // again first, and an empty one adds nothing.
        for (GPUImageFilter filterBase : filters) {
            if (filterBase instanceof GroupFilter) {
                GroupFilter groupFilter = (GroupFilter) filterBase;
                groupFilter.updateMergedFilters();
                List<GPUImageFilter> list = groupFilter.mergedFilters;
                if (list != null && !list.isEmpty()) {
                    mergedFilters.addAll(groupFilter.mergedFilters);
                }
            } else {
                mergedFilters.add(filterBase);
            }
        }
    }

    public final void destroyFramebuffers() {
        int[] ids = frameBufferTextures;
        // Setting each array to null makes a repeated call do nothing, and makes onDraw skip
        // drawing until the size is set again.
        if (ids != null) {
            GLES20.glDeleteTextures(ids.length, ids, 0);
            frameBufferTextures = null;
        }
        ids = frameBuffers;
        if (ids != null) {
            GLES20.glDeleteFramebuffers(ids.length, ids, 0);
            frameBuffers = null;
        }
    }
}
