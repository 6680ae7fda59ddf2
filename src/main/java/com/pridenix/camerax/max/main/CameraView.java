/*
 * Renders the camera preview on every GL frame from a SurfaceTexture bound to one external OES
 * texture. On API 26 and up the SurfaceTexture comes from preview and is attached to this GL
 * context at the first draw that sees it. Below 26 it is created here in onSurfaceCreated and
 * handed to preview on the UI thread. onSurfaceChanged builds a surface-sized offscreen
 * framebuffer. When filters exist, onDrawFrame renders the camera into that framebuffer and hands
 * its texture to groupFilter; otherwise it draws straight to the screen. onSurfaceCreated must run
 * before any draw so the program, the locations and oesTextureId exist.
 */
package com.pridenix.camerax.max.main;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.BaseGlRenderer;
import app.camera.CameraViewDrawTask;
import app.camera.FrameAvailableListener;
import app.camera.control.CameraPreview;
import app.lifecycle.log.LogUtils;

/**
 * The GL preview surface (layout id preview). Each frame it draws the camera's SurfaceTexture
 * through an external-texture pass, straight to the screen, or into a texture that the live
 * effects in groupFilter then draw.
 */
public class CameraView extends BaseGlRenderer {
    private static final String TAG = "CameraView";

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 textureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    /**
     * Full-screen quad in clip space, ordered for a triangle strip: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners matching CUBE one to one; orientation and cropping come from the
     * SurfaceTexture matrix applied in the vertex shader, not from these values.
     */
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Source of the SurfaceTexture on API 26 and up, and the receiver of the one made here below
     * that; while null, nothing is drawn (26+) or the texture is not handed over.
     */
    public CameraPreview preview;

    /**
     * Filled by getTransformMatrix after each successful frame update and uploaded as the
     * textureMatrix uniform; all zeros before the first frame.
     */
    private final float[] textureMatrix = new float[16];
    private final FloatBuffer cubeBuffer = asBuffer(CUBE);
    private final FloatBuffer oesTextureBuffer = asBuffer(TEXTURE);
    /**
     * Stays -1 until onSurfaceCreated generates the external texture that every SurfaceTexture is
     * attached to.
     */
    private int oesTextureId = -1;
    private int program;
    private int positionLocation;
    private int textureCoordinateLocation;
    private int textureMatrixLocation;
    private int samplerLocation;
    /**
     * The SurfaceTexture attached to the current context, compared by identity in onDrawFrame so
     * attachToGLContext runs only when the source texture changes.
     */
    private SurfaceTexture attachedTexture;
    /**
     * Offscreen framebuffer and its color texture; an id of 0 means none exists yet, which makes
     * onDrawFrame draw straight to the screen.
     */
    private final int[] frameBuffer = {0};
    private final int[] frameBufferTexture = {0};

    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The size the filters see as the image, the preview size as shown.
     */
    public void setPreviewSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // The sizes are stored on the caller's thread, but updateFilterSize is queued so it runs
        // on the GL thread alongside drawing.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                updateFilterSize();
            }
        });
    }

    /**
     * A SurfaceView draws no foreground unless willNotDraw is cleared, so the switching overlay
     * needs it.
     */
    @Override
    public void setForeground(Drawable foreground) {
        super.setForeground(foreground);
        // The draw task is posted only when a foreground is set; clearing the foreground posts
        // nothing.
        if (foreground != null) {
            post(new CameraViewDrawTask(this));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onSurfaceCreated(gl10, eglConfig);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping is what the external-image extension requires for this texture
        // target.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // These attribute and uniform names must match the shader strings above, or the lookups
        // return -1.
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "textureMatrix");
        samplerLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        // A new context: any texture attached to the old one has to be attached again.
        attachedTexture = null;
        // The old framebuffer died with the old context, so its ids are zeroed; otherwise
        // onSurfaceChanged would delete ids that belong to nothing in the new context.
        frameBuffer[0] = 0;
        frameBufferTexture[0] = 0;
        // Below API 26 the SurfaceTexture is built on oesTextureId and is attached from creation,
        // so it becomes attachedTexture and onDrawFrame never calls attachToGLContext for it. The
        // hand-off to preview is posted to the UI thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            final SurfaceTexture texture = new SurfaceTexture(oesTextureId);
            texture.setOnFrameAvailableListener(new FrameAvailableListener(this));
            attachedTexture = texture;
            post(new Runnable() {
                @Override
                public void run() {
                    if (preview != null) {
                        preview.setPreviewTexture(texture);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        super.onSurfaceChanged(gl10, width, height);
        // The offscreen target is rebuilt at every size change, deleting the previous pair first;
        // for example, a rotation from 1080x1920 to 1920x1080 gives a new 1920x1080 texture.
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, frameBufferTexture, 0);
        }
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        // Null data allocates storage for the texture without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        // Unbinding restores the default framebuffer, so drawing goes to the screen unless a pass
        // binds the offscreen one again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        super.onDrawFrame(gl10);
        SurfaceTexture texture = currentTexture();
        // There is no texture yet: on 26+ preview is unset or has none, and below 26
        // onSurfaceCreated has not run. The frame is skipped.
        if (texture == null) {
            return;
        }
        // The texture object is the lock, so other code synchronized on it cannot interleave with
        // the released check, the attach and the update; a released texture can only be detected
        // on API 26 and up.
        synchronized (texture) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && texture.isReleased()) {
                return;
            }
            try {
                if (texture != attachedTexture) {
                    texture.attachToGLContext(oesTextureId);
                    attachedTexture = texture;
                }
                // updateTexImage latches the newest camera frame into oesTextureId, and the matrix
                // must be read after it so it belongs to that same frame.
                texture.updateTexImage();
                texture.getTransformMatrix(textureMatrix);
            } catch (RuntimeException e) {
                LogUtils.logException(TAG, "preview texture update failed", e, false);
                return;
            }
        }
        // The filter path needs both filters and an offscreen target; until onSurfaceChanged has
        // made the target, frames go straight to the screen even with filters set.
        if (hasFilters() && frameBuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            drawCameraTexture();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The filter chain takes the offscreen color texture with the base renderer's
            // vertexBuffer and textureBuffer, not this class's buffers.
            groupFilter.onDraw(frameBufferTexture[0], vertexBuffer, textureBuffer);
        } else {
            drawCameraTexture();
        }
    }

    /**
     * The texture to draw: the preview's (API 26+, attached here), or the one made here below.
     */
    private SurfaceTexture currentTexture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return preview != null ? preview.previewTexture : null;
        }
        return attachedTexture;
    }

    private void drawCameraTexture() {
        GLES20.glUseProgram(program);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound before each draw.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        oesTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, oesTextureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        // Sampler unit 0 matches the GL_TEXTURE0 activated just above.
        GLES20.glUniform1i(samplerLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        // The external texture is unbound after the draw, so later passes do not sample it by
        // accident.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * A link failure is reported but the program id is still returned. The shaders are deleted
     * once linked; GL frees them only when they are detached from the program.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtils.reportError(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program), false);
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Compiles one shader stage. A compile failure is reported with the info log, and the shader
     * id is returned either way.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtils.reportError(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader), false);
        }
        return shader;
    }

    private static FloatBuffer asBuffer(float[] values) {
        // GL reads vertex data from native memory, so the buffer is direct, in native byte order,
        // at 4 bytes per float; for example, the 8 CUBE values take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
