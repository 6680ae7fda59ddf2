/*
 * Holds the FoodUI it was built with, for use as the filter adapter's listener.
 */
package app.camera.ui.base;

import app.ui.filter.FilterAdapter;

public final class ModuleCallback implements FilterAdapter.FilterListener {
    public final FoodUI module;

    public ModuleCallback(FoodUI module) {
        this.module = module;
    }
}
