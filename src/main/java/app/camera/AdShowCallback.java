package app.camera;

import app.ads.helper.FullScreenAdHelper.AdShowListener;
import app.ads3.MainFullScreenAdHelper;
import app.camera.panorama.CameraModule;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class AdShowCallback implements AdShowListener {
  public final Camera14Activity activity;

  public AdShowCallback(Camera14Activity activity) {
    this.activity = activity;
  }

  /**
   * When the ad shows, the gallery waits for AdCloseCallback; otherwise it opens at once. Assigning
   * adListener replaces any listener already set on the shared helper.
   */
  public final void onResult(boolean shown) {
    if (shown) {
      MainFullScreenAdHelper adHelper = MainFullScreenAdHelper.Companion.getInstance();
      AdCloseCallback adCloseCallback = new AdCloseCallback(activity);
      adHelper.adListener = adCloseCallback;
    } else {
      CameraModule module = activity.currentModule;
      if (module != null) {
        module.openGallery();
      }
    }
  }
}
