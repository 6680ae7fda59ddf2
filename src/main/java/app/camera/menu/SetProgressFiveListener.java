package app.camera.menu;

import android.view.View;

/**
 * Moves the zoom slider to a zoom of 5.0, converted to seek bar progress.
 */
public final class SetProgressFiveListener implements View.OnClickListener {
    public final ZoomPanel slider;

    public SetProgressFiveListener(ZoomPanel zoomPanel) {
        this.slider = zoomPanel;
    }

    @Override
    public final void onClick(View view) {
        ZoomPanel zoomPanel = this.slider;
        zoomPanel.seekBar.setProgress(zoomPanel.cameraSettings.toProgress(5.0f));
    }
}
