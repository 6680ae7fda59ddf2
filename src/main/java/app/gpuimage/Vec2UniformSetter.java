/*
 * Uploads a PointF's x and y as one vec2 uniform when run; the point is read at run time, so
 * changes made to it before then are seen.
 */
package app.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class Vec2UniformSetter implements Runnable {
    public final int location;
    public final PointF value;

    public Vec2UniformSetter(GPUImageFilter base, PointF pointF, int uniformLocation) {
        value = pointF;
        location = uniformLocation;
    }

    @Override public void run() {
        GLES20.glUniform2fv(location, 1, new float[]{
                value.x, value.y
        }, 0);
    }
}
