/*
 * Applies a shader that takes brightness, saturation, contrast, sharpness, exposure, gamma,
 * intensity and a 4x4 color matrix as uniforms. onInit looks up each uniform location in the
 * linked program. onDrawArraysPre uploads the stored values before every draw, and
 * onOutputSizeChanged sends the reciprocal width and height. A change to a public field takes
 * effect on the next draw, since the values are sent again each time.
 */
package app.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FoodFilter extends GPUImageFilter {

    public float brightness;
    public float saturation;
    public float contrast;
    public float sharpness;
    public float exposure;
    public float gamma;
    public float intensity;
    /**
     * Sixteen floats that are zero except at indices 0, 5, 10 and 15; because the matrix is
     * diagonal, row-major and column-major order give the same matrix.
     */
    public float[] colorMatrix;
    public int brightnessLocation;
    public int saturationLocation;
    public int contrastLocation;
    public int sharpnessLocation;
    public int widthFactorLocation;
    public int heightFactorLocation;
    public int exposureLocation;
    public int gammaLocation;
    public int intensityLocation;
    public int colorMatrixLocation;

    public FoodFilter(float brightness, float saturation, float contrast, float sharpness, float exposure, float gamma, float redScale, float greenScale, float blueScale) {
        //init vertex and fragment shader strings
        super(ShaderKeys.load(ShaderKeys.KEY_GPUImageFoodFilterVertexShader), ShaderKeys.load(ShaderKeys.KEY_GPUImageFoodFilterFragmentShader));
        this.brightness = brightness;
        this.saturation = saturation;
        this.contrast = contrast;
        this.sharpness = sharpness;
        this.exposure = exposure;
        this.gamma = gamma;
        // Intensity has no constructor argument and starts at 1.0.
        intensity = 1.0f;
        //diagonal color matrix scaling red, green and blue
        colorMatrix = new float[]{redScale, 0.0f, 0.0f, 0.0f, 0.0f, greenScale, 0.0f, 0.0f, 0.0f, 0.0f, blueScale, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    }

    @Override
    public void onInit() {
        super.onInit();
        // These lookups need the program that super.onInit creates, so they must come after it.
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        widthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        heightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
        gammaLocation = GLES20.glGetUniformLocation(getProgram(), "gamma");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        colorMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        setFloat(brightnessLocation, brightness);
        setFloat(saturationLocation, saturation);
        setFloat(contrastLocation, contrast);
        setFloat(sharpnessLocation, sharpness);
        setFloat(exposureLocation, exposure);
        setFloat(gammaLocation, gamma);
        setFloat(intensityLocation, intensity);
        // The matrix is queued through runOnDraw as a Mat4UniformSetter, which holds this same
        // array, so edits to colorMatrix's elements show on the next draw.
        runOnDraw(new Mat4UniformSetter(this, colorMatrixLocation, colorMatrix));
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For example, width 1080 sends about 0.000926, and width 0 sends infinity, since float
        // division by zero does not throw.
        setFloat(widthFactorLocation, 1.0f / ((float) width));
        setFloat(heightFactorLocation, 1.0f / ((float) height));
    }
}
