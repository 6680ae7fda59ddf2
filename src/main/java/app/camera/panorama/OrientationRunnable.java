package app.camera.panorama;

import app.lifecycle.log.LogUtils;

/**
 * Refreshes the layout when run, after an orientation change, as its log message states.
 */
public final class OrientationRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public OrientationRunnable(PhotoManager paramPhotoManager)
  {
    owner = paramPhotoManager;
  }
  
  @Override
  public final void run()
  {
    PhotoManager localPhotoManager = owner;
    LogUtils.logDebug("PhotoManager", "onOrientationChanged->postDelayed()");
    localPhotoManager.cameraState.drawPreview.refresh();
  }
}
