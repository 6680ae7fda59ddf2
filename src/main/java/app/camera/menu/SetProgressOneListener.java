package app.camera.menu;

import android.view.View;

/**
 * Moves the zoom slider to a zoom of 1.0, converted to seek bar progress.
 */
public final class SetProgressOneListener implements View.OnClickListener {
    public final ZoomPanel slider;

    public SetProgressOneListener(ZoomPanel zoomPanel) {
        this.slider = zoomPanel;
    }

    @Override
    public final void onClick(View view) {
        ZoomPanel zoomPanel = this.slider;
        zoomPanel.seekBar.setProgress(zoomPanel.cameraSettings.toProgress(1.0f));
    }
}
