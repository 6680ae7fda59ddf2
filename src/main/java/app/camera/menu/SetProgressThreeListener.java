package app.camera.menu;

import android.view.View;

/**
 * Moves the zoom slider to a zoom of 3.0, converted to seek bar progress.
 */
public final class SetProgressThreeListener implements View.OnClickListener {
    public final ZoomPanel slider;

    public SetProgressThreeListener(ZoomPanel zoomPanel) {
        this.slider = zoomPanel;
    }

    @Override
    public final void onClick(View view) {
        ZoomPanel zoomPanel = this.slider;
        zoomPanel.seekBar.setProgress(zoomPanel.cameraSettings.toProgress(3.0f));
    }
}
