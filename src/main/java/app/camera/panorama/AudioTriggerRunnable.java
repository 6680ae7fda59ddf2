/*
 * Runnable that logs a debug line and asks its PhotoManager to take a picture, passing the string
 * "noise".
 */
package app.camera.panorama;

import app.lifecycle.log.LogUtils;

public final class AudioTriggerRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public AudioTriggerRunnable(PhotoManager photoManager)
  {
    owner = photoManager;
  }
  
  @Override
  public final void run()
  {
    LogUtils.logDebug("PhotoManager", "taking picture due to audio trigger");
    owner.takePicture("noise");
  }
}
