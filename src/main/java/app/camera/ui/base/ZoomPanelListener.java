/*
 * Only onProgressChanged does any work. fromUser is ignored, and the start and stop of touch
 * tracking are no-ops.
 */
package app.camera.ui.base;

import android.widget.SeekBar;

/**
 * The zoom panel's slider: every progress change, by hand, by the 1x/3x/5x buttons or by
 * adjustZoom, sets the preview zoom to that step.
 */
public final class ZoomPanelListener implements SeekBar.OnSeekBarChangeListener {
    public final BaseCameraUi ui;

    public ZoomPanelListener(BaseCameraUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is passed unscaled, so the slider's maximum is the highest step that
        // setPreviewZoom receives.
        ui.setPreviewZoom(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
