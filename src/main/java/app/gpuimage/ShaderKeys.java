/*
 * String constants plus a lookup that picks a shader by suffix alone. Any key ending in
 * "VertexShader" gets the library's pass-through vertex shader. Every other key, including an
 * unknown one, gets the pass-through fragment shader.
 */
package app.gpuimage;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Keys of the shader texts that FoodFilter and LookupFilter ask for. The app fetched them from a
 * keyed shader store in its GPUImage fork (GPUImageNativeLibrary.a(key)); the served GPUImage 2.1.0
 * has no such store. load therefore returns what the served library gives every filter by default,
 * its pass-through vertex or fragment shader, so these filters compile, link and draw the input
 * unchanged. Their own uniforms are then absent (location -1), and GL ignores uploads to -1.
 */
public final class ShaderKeys {
    public static final String KEY_GPUImageFoodFilterVertexShader = "KEY_GPUImageFoodFilterVertexShader";
    public static final String KEY_GPUImageFoodFilterFragmentShader = "KEY_GPUImageFoodFilterFragmentShader";
    public static final String KEY_GPUImageLookUpFilterFragmentShader = "KEY_GPUImageLookUpFilterFragmentShader";

    private ShaderKeys() {
    }

    public static String load(String key) {
        // The rest of the key is ignored, and a null key throws NullPointerException from
        // endsWith.
        return key.endsWith("VertexShader") ? GPUImageFilter.NO_FILTER_VERTEX_SHADER
                : GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;
    }
}
