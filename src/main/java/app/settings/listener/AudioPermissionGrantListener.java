/*
 * Routes PermissionHandler's audio-grant callback to handleAudioPermissionGranted on the settings
 * activity passed in.
 */
package app.settings.listener;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import app.camera.PermissionHandler;

/**
 * Only the audio grant is forwarded to the activity; camera and location grants are ignored by
 * this listener.
 */
public final class AudioPermissionGrantListener implements PermissionHandler.PermissionListener {
    public final MainSettingCamera14Activity activity;

    public AudioPermissionGrantListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioPermissionGranted() {
        // The callback carries no arguments, so the activity works out itself what the new grant
        // changes.
        activity.handleAudioPermissionGranted();
    }

    @Override
    public void onCameraPermissionGranted() {
    }

    @Override
    public void onLocationPermissionGranted() {
    }
}
