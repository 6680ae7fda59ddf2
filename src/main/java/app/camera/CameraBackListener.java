/*
 * Holds a Camera14Activity for an ExitListener and declares no methods of its own.
 */
package app.camera;

import app.dialog.ExitDialog.ExitListener;

import com.pridenix.camerax.max.main.Camera14Activity;

public final class CameraBackListener implements ExitListener {
  public final Camera14Activity activity;

  public CameraBackListener(Camera14Activity activity) {
    this.activity = activity;
  }
}
