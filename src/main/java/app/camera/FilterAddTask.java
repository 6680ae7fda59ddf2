/*
 * Adds one effect filter to the renderer's filter group at most once per effect type. It inserts
 * blur, vignette and reduction so they keep that relative order at the front of the list. It then
 * asks the renderer to update filter sizes whether or not anything was added.
 */
package app.camera;

import app.effect.EffectFilterFactory;
import app.effect.EffectFilterGroup;
import app.effect.EffectType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public final class FilterAddTask implements Runnable {
    public final BaseGlRenderer host;
    public final EffectType filterType;

    @Override
    public final void run() {
        EffectFilterGroup groupFilter = host.groupFilter;
        EffectType blurType = EffectType.BLUR;
        // A type already in effectFilters is skipped, as is one the factory returns null for, yet
        // updateFilterSize below still runs in both cases.
        if (!groupFilter.effectFilters.containsKey(filterType)) {
            GPUImageFilter filterBase = EffectFilterFactory.create(filterType);
            if (filterBase != null) {
                // The filter is initialised before it joins the list, so the group never holds an
                // uninitialised entry.
                filterBase.ifNeedInit();
                // the insert position depends on which of blur and vignette are already present
                switch (filterType) {
                    case BLUR:
                        groupFilter.filters.add(0, filterBase);
                        break;
                    case REDUCTION:
                        boolean hasBlur = groupFilter.effectFilters.containsKey(blurType);
                        boolean hasVignette = groupFilter.effectFilters.containsKey(EffectType.VIGNETTE);
                        // Example: with blur and vignette both present, reduction goes to index 2,
                        // giving blur, vignette, reduction. With exactly one of them present it
                        // goes to index 1, and with neither it goes to the front.
                        if (hasBlur && hasVignette) {
                            groupFilter.filters.add(2, filterBase);
                        } else if (!hasBlur && !hasVignette) {
                            groupFilter.filters.add(0, filterBase);
                        } else {
                            groupFilter.filters.add(1, filterBase);
                        }
                        break;
                    case VIGNETTE:
                        if (!groupFilter.effectFilters.containsKey(blurType)) {
                            groupFilter.filters.add(0, filterBase);
                        } else {
                            groupFilter.filters.add(1, filterBase);
                        }
                        break;
                    default:
                        // Only BLUR, REDUCTION and VIGNETTE are placed; any other type the factory
                        // builds a filter for ends here, before it is recorded in effectFilters.
                        throw new AssertionError("invalid: ".concat(filterType.toString()));
                }

                // Recording the type here is what turns later runs for the same type into no-ops.
                groupFilter.effectFilters.put(filterType, filterBase);
            }
        }

        host.updateFilterSize();
    }

    public FilterAddTask(BaseGlRenderer host, EffectType filterType) {
        this.host = host;
        this.filterType = filterType;
    }
}
