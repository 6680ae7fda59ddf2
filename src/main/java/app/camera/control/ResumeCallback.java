/*
 * Sits between the resume task and the record button. Only a TRUE result marks the preview's video
 * as running again, while the button callback always gets the result as given, FALSE or null
 * included, so it can redraw in every case.
 */
package app.camera.control;

import app.camera.panorama.RecordButtonCallback;
import app.lifecycle.Callback;

/**
 * After a resume, marks the recording running again and lets the record button update.
 */
public final class ResumeCallback implements Callback<Boolean> {
    public final CameraPreview preview;
    public final RecordButtonCallback buttonCallback;

    public ResumeCallback(CameraPreview preview, RecordButtonCallback buttonCallback) {
        this.preview = preview;
        this.buttonCallback = buttonCallback;
    }

    @Override
    public void onResult(Boolean resumed) {
        if (Boolean.TRUE.equals(resumed)) {
            preview.setVideoPaused(false);
        }
        buttonCallback.onResult(resumed);
    }
}
