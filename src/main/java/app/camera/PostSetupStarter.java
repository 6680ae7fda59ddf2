package app.camera;

import app.camera.panorama.PanoramaModule;
import app.lifecycle.Callback;

import com.pridenix.camerax.max.main.Camera14Activity;

/**
 * Callback that, once setup reports back, installs a fresh PanoramaModule as the current
 * module, starts it and re-enables the picker.
 */
public final class PostSetupStarter implements Callback {
    public final Camera14Activity activity;

    @Override
    public final void onResult(Object result) {
        // Does nothing if the activity is finishing or destroyed, so no module is started on a
        // dead activity.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        PanoramaModule module = new PanoramaModule();
        activity.currentModule = module;
        module.attach(activity, activity.cameraRoot, activity.modulePicker, true);
        activity.currentModule.onResumeBeforeSuper();
        activity.currentModule.onResumeAfterSuper();
        activity.setPickerEnabled(true);
    }

    public PostSetupStarter(Camera14Activity activity) {
        this.activity = activity;
    }
}
