/*
 * Handles a tap on one filter card. It saves the filter's ordinal as the current food filter and
 * rebinds the whole list so the highlight moves. When the adapter has a listener whose module has
 * a food filter set, it also logs the choice, applies the filter and shows the filter's name as a
 * toast. The preference is written even when no listener is set.
 */
package app.ui.filter;

import android.view.View;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.ui.base.FoodUI;
import app.camera.ui.base.ModuleCallback;
import app.filter.FoodFilter;
import app.lifecycle.SpUtils;
import app.log.util.StringUtils;

import lib.commons.utils.ToastUtils;

public final class FilterClickListener implements View.OnClickListener {

    public final FilterAdapter adapter;
    public final FoodFilter filter;

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        // The ordinal is saved before notifyDataSetChanged, because each rebind reads it.
        SpUtils.getDefault().putInt("key_food_filter", filter.ordinal(), false);

        adapter.notifyDataSetChanged();
        FilterAdapter.FilterListener filterListener = adapter.listener;
        if (filterListener != null) {
            // A non-null listener must be a ModuleCallback, otherwise the cast throws
            // ClassCastException.
            FoodUI foodUi = ((ModuleCallback) filterListener).module;
            if (foodUi.foodFilter != null) {
                String filterName = filter.name();
                String prefix = ShootingEventLogger.photoPrefix;
                // The event name is the photo prefix plus "_filter_click", and the value is
                // "Filter_" plus the enum name.
                AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, prefix, StringUtils.appendTwo(new StringBuilder(), prefix, "_filter_click"), StringUtils.concatTwo("Filter_", filterName), null, 0L, 24);
                foodUi.applyFoodFilter(filter.ordinal());
                String lowerCase = filterName.toLowerCase();
                // For example, SALADS shows "Salads".
                ToastUtils.showText(lowerCase.substring(0, 1).toUpperCase() + lowerCase.substring(1));
            }
        }
    }

    public FilterClickListener(FilterAdapter adapter, FoodFilter filter) {
        this.adapter = adapter;
        this.filter = filter;
    }
}
