package app.camera;

import app.ads.helper.FullScreenAdHelper.AdCallback;
import app.camera.panorama.CameraModule;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class AdCloseCallback implements AdCallback {
  public final Camera14Activity activity;

  public AdCloseCallback(Camera14Activity activity) {
    this.activity = activity;
  }

  /**
   * Opens the gallery from the current module once the ad completes. If no module is set, nothing
   * happens.
   */
  public final void onComplete() {
    CameraModule module = this.activity.currentModule;
    if (module != null) {
      module.openGallery();
    }
  }
}
