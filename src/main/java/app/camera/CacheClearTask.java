/*
 * Runnable that destroys every filter in the renderer's effect group, including each child of
 * nested group filters. It then empties the group's list and map and clears the renderer's current
 * filter.
 */
package app.camera;

import java.util.Iterator;

import app.effect.EffectFilterGroup;
import app.gpuimage.GroupFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public final class CacheClearTask
        implements Runnable {
    public final BaseGlRenderer manager;

    @Override
    public final void run() {
        EffectFilterGroup groupFilter = manager.groupFilter;
        Iterator iterator = groupFilter.filters.iterator();
        GPUImageFilter filter;
        while (iterator.hasNext()) {
            filter = (GPUImageFilter) iterator.next();
            // A nested group's children are destroyed before the group itself, so none of them is
            // left alive.
            if (filter instanceof GroupFilter) {
                for (GPUImageFilter f : ((GroupFilter) filter).filters) {
                    f.destroy();
                }
            }
            filter.destroy();
        }
        // Emptying both the list and the map, and dropping the current filter, leaves no destroyed
        // filter reachable.
        groupFilter.filters.clear();
        groupFilter.effectFilters.clear();
        manager.filter = null;
    }

    public CacheClearTask(BaseGlRenderer manager) {
        this.manager = manager;
    }

}
