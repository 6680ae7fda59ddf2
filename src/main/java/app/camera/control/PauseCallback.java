/*
 * Sits between the pause task and the record button. Only a TRUE result marks the preview's video
 * as paused, while the button callback always gets the result as given, FALSE or null included, so
 * it can redraw in every case.
 */
package app.camera.control;

import app.camera.panorama.RecordButtonCallback;
import app.lifecycle.Callback;

/**
 * After a pause, marks the recording paused and lets the record button update.
 */
public final class PauseCallback implements Callback<Boolean> {
    public final CameraPreview preview;
    public final RecordButtonCallback buttonCallback;

    public PauseCallback(CameraPreview preview, RecordButtonCallback buttonCallback) {
        this.preview = preview;
        this.buttonCallback = buttonCallback;
    }

    @Override
    public void onResult(Boolean paused) {
        if (Boolean.TRUE.equals(paused)) {
            preview.setVideoPaused(true);
        }
        buttonCallback.onResult(paused);
    }
}
