package app.camera;

import app.effect.EffectFilterGroup;
import app.effect.model.EffectType;
import app.gpuimage.FilterBase;

/**
 * Swaps the renderer's current filter for entry under key. A null entry only removes the current
 * filter.
 */
public final class CacheEntryPutTask
        implements Runnable {
    public final BaseGlRenderer manager;
    public final FilterBase entry;
    public final EffectType key;

    @Override
    public final void run() {
        BaseGlRenderer manager = this.manager;
        FilterBase entry = this.entry;
        EffectType key = this.key;
        FilterBase current = manager.currentFilter;
        // The old filter is taken out of the group and destroyed before the new one is
        // initialised.
        if (current != null) {
            manager.groupFilter.filters.remove(current);
            manager.currentFilter.destroy();
            manager.currentFilter = null;
        }
        manager.currentFilter = entry;
        if (entry != null) {
            entry.init();
            EffectFilterGroup groupFilter = manager.groupFilter;
            FilterBase added = manager.currentFilter;
            groupFilter.filters.add(added);
            groupFilter.effectFilters.put(key, added);
        }
        // Runs last, after the group list and map hold the new filter.
        manager.updateFilters();
    }

    public CacheEntryPutTask(BaseGlRenderer manager, FilterBase entry, EffectType key) {
        this.manager = manager;
        this.entry = entry;
        this.key = key;
    }

}
