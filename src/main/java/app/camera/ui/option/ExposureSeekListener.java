/*
 * Sends the ISO popup's exposure-ruler drags to the preview session and logs each change as an
 * analytics event tagged by direction. It reads the slider and session through the shared
 * IsoPopup, so exposureSlider has to be assigned before the bar reports progress.
 */
package app.camera.ui.option;

import android.widget.SeekBar;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;

public class ExposureSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final IsoPopup isoPopup;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code are ignored, so setting the bar programmatically neither moves
        // exposure nor logs.
        if (fromUser) {
            // The cast truncates toward zero, for example 1.7 becomes 1 and -1.7 becomes -1.
            isoPopup.session.setExposure((int) (isoPopup.exposureSlider.getCurrValue()), true);
            float currValue = isoPopup.exposureSlider.getCurrValue();
            // The label is "Dark" below zero, "Bright" above zero and an empty string at exactly
            // zero.
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pro_exposure_click", currValue < 0.0f ? "Dark" : currValue > 0.0f ? "Bright" : "", null, 0L, 24);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public ExposureSeekListener(IsoPopup isoPopup) {
        this.isoPopup = isoPopup;
    }

}
