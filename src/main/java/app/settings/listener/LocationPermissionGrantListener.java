/*
 * Routes PermissionHandler's location-grant callback to handleLocationPermissionGranted on the
 * settings activity it was built with.
 */
package app.settings.listener;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import app.camera.PermissionHandler;

/**
 * Only the location grant reaches the activity; audio and camera grants are ignored by this
 * listener, with no side effect.
 */
public final class LocationPermissionGrantListener implements PermissionHandler.PermissionListener {
    public final MainSettingCamera14Activity activity;

    public LocationPermissionGrantListener(MainSettingCamera14Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioPermissionGranted() {
    }

    @Override
    public void onCameraPermissionGranted() {
    }

    @Override
    public void onLocationPermissionGranted() {
        // No arguments are passed on, so the activity works out itself what the new grant changes.
        activity.handleLocationPermissionGranted();
    }
}
