/*
 * Group filter whose lookup filter is built by load. load resolves the drawable by name in the
 * app's own package, decodes it, adds a LookupFilter holding it, and refreshes the merged list.
 * Each call appends another lookup filter, so calling load twice chains two lookups.
 */
package app.gpuimage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import app.gpuimage.config.FilterConfig;

/**
 * The polish filter of one ImageEntry: a group holding a LookupFilter whose table is the drawable
 * named by FilterConfig.filterData. BaseCameraUi puts it in the preview's POLISH slot, and
 * GpuImageHelper renders the menu thumbnails through it.
 */
public class ImageFilterGroup extends GroupFilter {

    public void load(Context context, FilterConfig config) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, and decodeResource then returns
        // null instead of throwing.
        int lookupId = resources.getIdentifier(config.filterData, "drawable", context.getPackageName());
        LookupFilter lookup = new LookupFilter();
        lookup.setBitmap(BitmapFactory.decodeResource(resources, lookupId));
        filters.add(lookup);
        updateMergedFilters();
        // Runs on the GL thread before the next draw, so the filter is also initialised when the
        // group itself was initialised before load.
        runOnDraw(lookup::ifNeedInit);
    }
}
