/*
 * Runnable that swaps the renderer's single current effect filter. The old one, if any, is removed
 * from the group list and map and destroyed. The new entry is then initialised if needed, appended
 * to the list and mapped under the key, and the filter size is refreshed.
 */
package app.camera;

import app.effect.EffectFilterGroup;
import app.effect.EffectType;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public final class CacheEntryPutTask
        implements Runnable {
    public final BaseGlRenderer manager;
    public final GPUImageFilter entry;
    public final EffectType key;

    @Override
    public final void run() {
        GPUImageFilter current = manager.filter;
        // The old filter is taken out of the group and its map entry and destroyed before the new
        // one is initialised.
        if (current != null) {
            manager.groupFilter.filters.remove(current);
            // values().remove drops only the first map entry holding this filter; its key need not
            // equal the new key.
            manager.groupFilter.effectFilters.values().remove(current);
            manager.filter.destroy();
            manager.filter = null;
        }
        manager.filter = entry;
        // A null entry just leaves no current filter; the size is still refreshed.
        if (entry != null) {
            entry.ifNeedInit();
            EffectFilterGroup groupFilter = manager.groupFilter;
            GPUImageFilter added = manager.filter;
            groupFilter.filters.add(added);
            groupFilter.effectFilters.put(key, added);
        }
        manager.updateFilterSize();
    }

    public CacheEntryPutTask(BaseGlRenderer manager, GPUImageFilter entry, EffectType key) {
        this.manager = manager;
        this.entry = entry;
        this.key = key;
    }

}
