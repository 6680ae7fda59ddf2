package app.camera;

import app.effect.EffectFilterGroup;
import app.effect.EffectType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A key with no entry is ignored. Removing the renderer's current filter also clears it, and the
 * filter size is refreshed so the chain is rebuilt without the removed filter.
 */
public final class CacheRemoveTask
        implements Runnable {
    public final BaseGlRenderer manager;
    public final EffectType key;

    @Override
    public final void run() {
        EffectFilterGroup groupFilter = manager.groupFilter;
        if (groupFilter.effectFilters.containsKey(key)) {
            GPUImageFilter filter = groupFilter.effectFilters.get(key);
            // The filter leaves both the list and the map before it is destroyed.
            groupFilter.filters.remove(filter);
            groupFilter.effectFilters.remove(key);
            if (manager.filter == filter) {
                manager.filter = null;
            }
            filter.destroy();
            manager.updateFilterSize();
        }
    }

    public CacheRemoveTask(BaseGlRenderer manager, EffectType effect) {
        this.manager = manager;
        this.key = effect;
    }

}
