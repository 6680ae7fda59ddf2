/*
 * Uploads one 4x4 float matrix, untransposed, to a uniform location when run, so it must run on
 * the GL thread with the program in use.
 */
package app.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class Mat4UniformSetter implements Runnable {
    public final int location;
    public final float[] matrix;

    public Mat4UniformSetter(GPUImageFilter filterBase, int uniformLocation, float[] values) {
        location = uniformLocation;
        matrix = values;
    }

    @Override public void run() {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }
}
