/*
 * Maps an EffectType to a new GPUImage filter for the live preview, so every call returns a fresh
 * instance that the caller owns. BLUR and REDUCTION use library filters with their own defaults,
 * and VIGNETTE gets a RangeFilter seeded from the saved strength. Any other type yields null,
 * which callers must check.
 */
package app.effect;

import app.lifecycle.SpUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import render.gl.android.filter.gpuimage.RangeFilter;

/**
 * Builds the GPU filter of one live effect, with the served GPUImage filters at their default
 * settings. POLISH has none here: it comes from the filter menu.
 */
public final class EffectFilterFactory {

    private EffectFilterFactory() {
    }

    /**
     * A null type throws NullPointerException, because a switch on an enum reads its ordinal.
     */
    public static GPUImageFilter create(EffectType type) {
        switch (type) {
            case BLUR:
                return new GPUImageZoomBlurFilter();
            case REDUCTION:
                // Noise reduction: an edge-preserving smoothing pass.
                return new GPUImageBilateralBlurFilter();
            // The pref key is built from name(), so renaming the constant loses the saved
            // strength. 50 is the fallback when nothing is saved.
            case VIGNETTE:
                // Starts at the saved strength, which VerticalSeekBar stores and changes live.
                // Strength 50 gives vignetteStart 0.3, the served filter's default.
                return new RangeFilter(0.6F, 0.0F,
                        SpUtils.getDefault().getInt(EffectType.VIGNETTE.name() + "_progress", 50));
            default:
                return null;
        }
    }
}
