/*
 * A GroupFilter that also indexes its effect filters by type and passes size changes on. Surface
 * size and image size arrive separately. The surface size only updates the display fields of this
 * group and of any direct child that is a GroupFilter. The image size first initialises the group
 * if needed, then rebuilds the merged list, then sizes the output framebuffers.
 */
package app.effect;

import app.gpuimage.GroupFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The renderer's filter group: the live effects in drawing order in filters, and each one also
 * under its type in effectFilters. FilterAddTask keeps BLUR first, VIGNETTE after BLUR, REDUCTION
 * after both, and CacheEntryPutTask appends the POLISH filter.
 */
public class EffectFilterGroup extends GroupFilter {
    /**
     * Lookup by type only. Drawing order comes from filters, not from this map.
     */
    public final Map<EffectType, GPUImageFilter> effectFilters = new HashMap<>();

    /**
     * The surface size is the viewport of the last draw, also for a nested group such as the
     * polish filter, which draws last.
     */
    public void onSurfaceSizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        for (GPUImageFilter filter : filters) {
            // Only direct children are reached, so a group nested two levels down keeps its old
            // display size.
            if (filter instanceof GroupFilter) {
                ((GroupFilter) filter).displayWidth = width;
                ((GroupFilter) filter).displayHeight = height;
            }
        }
    }

    /**
     * The image size is the output size of every pass. Runs on the GL thread after each change of
     * the list, so the group is initialised here the first time, and the merged list is rebuilt
     * before the framebuffers.
     */
    public void onImageSizeChanged(int width, int height) {
        ifNeedInit();
        updateMergedFilters();
        onOutputSizeChanged(width, height);
    }
}
