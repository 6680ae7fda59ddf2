package app.camera;

import app.gpuimage.FilterBase;

import com.camera.effect.filter.GroupFilter;
import com.camera.effect.filter.type.EffectFilterFactory;
import com.camera.effect.filter.type.EffectType;

/**
 * Adds one effect to the renderer's group filter at an ordinal-dependent position. It does nothing
 * if that type is already in the map. The filter size is refreshed either way.
 */
public final class FilterAddTask implements Runnable {
    public final BaseGlRenderer host;
    public final EffectType filterType;

    @Override
    public final void run() {
        BaseGlRenderer host1 = host;
        EffectType filterType1 = filterType;
        GroupFilter groupFilter = host1.groupFilter;
        EffectType blurType = EffectType.BLUR;
        if (!groupFilter.filterMap.containsKey(filterType1)) {
            FilterBase filterBase = EffectFilterFactory.create(filterType1);
            if (filterBase != null) {
                filterBase.initialize();
                // the insert position depends on which of blur and vignette are already present
                switch (filterType1.ordinal()) {
                    case 1:
                        groupFilter.filters.add(0, filterBase);
                        break;
                    case 2:
                        boolean hasBlur = groupFilter.filterMap.containsKey(blurType);
                        boolean hasVignette = groupFilter.filterMap.containsKey(EffectType.VIGNETTE);
                        if (hasBlur && hasVignette) {
                            groupFilter.filters.add(2, filterBase);
                        } else if (!hasBlur && !hasVignette) {
                            groupFilter.filters.add(0, filterBase);
                        } else {
                            groupFilter.filters.add(1, filterBase);
                        }
                        break;
                    case 3:
                        if (!groupFilter.filterMap.containsKey(blurType)) {
                            groupFilter.filters.add(0, filterBase);
                        } else {
                            groupFilter.filters.add(1, filterBase);
                        }
                        break;
                    default:
                        throw new AssertionError("invalid: ".concat(filterType1.toString()));
                }

                // The map entry is added only after the list insert, and the map check above keeps
                // each type from being added twice.
                groupFilter.filterMap.put(filterType1, filterBase);
            }
        }

        // Runs even when nothing was added.
        host1.updateFilterSize();
    }

    public FilterAddTask(BaseGlRenderer host, EffectType filterType) {
        this.host = host;
        this.filterType = filterType;
    }
}
