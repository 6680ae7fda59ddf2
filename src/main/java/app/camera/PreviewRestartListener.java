/*
 * On a result, installs a new PhotoModuleCallbacks built from the activity's moduleController and
 * re-enables the picker.
 */
package app.camera;

import app.camera.panorama.PhotoModuleCallbacks;
import app.lifecycle.Callback;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class PreviewRestartListener implements Callback {
  public final Camera14Activity activity;

  public PreviewRestartListener(Camera14Activity activity) {
    this.activity = activity;
  }

  public final void onResult(Object result) {
    // The cast requires a Boolean or null, but the value itself is never read.
    Boolean ignored = (Boolean)result;
    activity.currentModule = new PhotoModuleCallbacks(activity.moduleController);
    activity.setPickerEnabled(true);
  }
}
