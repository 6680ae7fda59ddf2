package app.camera;

import app.ads.helper.FullScreenAdHelper.AdCallback;
import app.camera.panorama.PanoramaController;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class AdCloseCallback implements AdCallback {
  public final Camera14Activity activity;

  public AdCloseCallback(Camera14Activity activity) {
    this.activity = activity;
  }

  /**
   * Starts capture on the current module once the ad completes. If no module is set, nothing
   * happens.
   */
  public final void onComplete() {
    PanoramaController panoramaController = this.activity.currentModule;
    if (panoramaController != null) {
      panoramaController.startCapture();
    }
  }
}
