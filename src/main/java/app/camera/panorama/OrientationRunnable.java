/*
 * Runnable that logs a debug line and refreshes the draw preview held in the PhotoManager's camera
 * state.
 */
package app.camera.panorama;

import app.lifecycle.log.LogUtils;

public final class OrientationRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public OrientationRunnable(PhotoManager photoManager)
  {
    owner = photoManager;
  }
  
  @Override
  public final void run()
  {
    LogUtils.logDebug("PhotoManager", "onOrientationChanged->postDelayed()");
    owner.cameraState.drawPreview.refresh();
  }
}
