package app.camera;

import android.view.View;

import app.ads3.NewUserAdHelper;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class CameraClickListener implements View.OnClickListener {
  public final Camera14Activity activity;

  public CameraClickListener(Camera14Activity activity) {
    this.activity = activity;
  }

  /**
   * Each click asks the shared NewUserAdHelper to show its welcome ad, passing a
   * AdStartupCallback for this activity.
   */
  public final void onClick(View view) {
    NewUserAdHelper.Companion.getInstance().showWelcomeAd(activity, new AdStartupCallback(activity));
  }
}
