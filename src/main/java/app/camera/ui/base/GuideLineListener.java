/*
 * Handles a guide line pick: saves the key, turns the grid preference off for any choice other
 * than none, redraws the preview, then logs a shorter analytics label mapped from the key.
 */
package app.camera.ui.base;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.menu.ItemCallback;
import app.log.util.StringUtils;

/**
 * 参考线选项回调
 */
public final class GuideLineListener implements ItemCallback<String> {
    public final BaseCameraUi ui;

    @Override
    public final void onSelected(String guideLine) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads see the new value right away.
        ui.prefs.prefs.edit().putString("preference_guide_line", guideLine).apply();
        if (!"preference_guide_line_none".equals(guideLine)) {
            // Choosing none leaves the grid preference as it was; only a real guide line clears
            // it.
            ui.prefs.putBoolean("preference_grid", false, false);
        }
        ui.config.drawPreview.refresh();

        // 提取log值并记录日志
        String logValue;
        // Maps each known key to its analytics label, e.g.
        // "preference_guide_line_golden_spiral_right" logs "guide_line_G3" while the upside-down
        // left spiral logs "guide_line_G2"; a null key throws NullPointerException here, after the
        // preference was already written.
        switch (guideLine) {
            case "preference_guide_line_none":
                logValue = "guide_line_none";
                break;
            case "preference_guide_line_diagonals":
                logValue = "guide_line_D1";
                break;
            case "preference_guide_line_phi_3x3":
                logValue = "guide_line_other_G1";
                break;
            case "preference_guide_line_phi_3x2":
                logValue = "guide_line_other_G2";
                break;
            case "preference_guide_line_golden_spiral_left":
                logValue = "guide_line_G1";
                break;
            case "preference_guide_line_golden_spiral_right":
                logValue = "guide_line_G3";
                break;
            case "preference_guide_line_golden_spiral_upside_down_left":
                logValue = "guide_line_G2";
                break;
            case "preference_guide_line_golden_spiral_upside_down_right":
                logValue = "guide_line_G4";
                break;
            case "preference_guide_line_golden_triangle_1":
                logValue = "guide_line_T1";
                break;
            case "preference_guide_line_golden_triangle_2":
                logValue = "guide_line_T2";
                break;
            // Any key not listed above is logged unchanged.
            default:
                logValue = guideLine;
                break;
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_guideline_click"), logValue, null, 0L, 24);
    }

    public GuideLineListener(BaseCameraUi ui) {
        this.ui = ui;
    }
}
