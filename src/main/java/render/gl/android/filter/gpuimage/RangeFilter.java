/*
 * Drives the vignette's start from a value stored in the filter itself. The constructor derives
 * value from the intensity. onInit finds the uniform once the shader program exists, and
 * onInitialized uploads value after the parent has set its own defaults.
 */
package render.gl.android.filter.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The vignette with one adjustable uniform, vignetteStart. A strength (intensity) of 0 to 100 maps
 * to value = minValue + (maxValue - minValue) * intensity / 100; VerticalSeekBar sets intensity and
 * value and uploads value at valueLocation.
 */
public class RangeFilter extends GPUImageVignetteFilter {
    public final float minValue;
    public final float maxValue;
    public int intensity;
    public float value;
    public int valueLocation;

    public RangeFilter(float minValue, float maxValue, int intensity) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.intensity = intensity;
        // Example: with min 0.3, max 0.75 and intensity 50, value is 0.45 * 50 / 100 + 0.3 =
        // 0.525.
        this.value = (maxValue - minValue) * intensity / 100.0F + minValue;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The location can only be looked up after super.onInit has built the program, and GL
        // returns -1 if the uniform is absent.
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
    }

    /**
     * Queued after the served defaults, so value replaces the default vignetteStart.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        // Calling super first makes this upload run after the parent's own uniform setup.
        setFloat(valueLocation, value);
    }

    /**
     * Public, for VerticalSeekBar. The upload runs on the GL thread before the next draw.
     */
    @Override
    public void setFloat(int location, float floatValue) {
        super.setFloat(location, floatValue);
    }
}
