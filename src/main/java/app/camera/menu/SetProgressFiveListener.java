/*
 * A tap moves zoomPanel's seek bar to the position that preview.toProgress computes for the value
 * 5.0.
 */
package app.camera.menu;

import android.view.View;

public final class SetProgressFiveListener implements View.OnClickListener {
    public final ZoomPanel zoomPanel;

    public SetProgressFiveListener(ZoomPanel zoomPanel) {
        this.zoomPanel = zoomPanel;
    }

    @Override
    public final void onClick(View view) {
        zoomPanel.seekBar.setProgress(zoomPanel.preview.toProgress(5.0f));
    }
}
