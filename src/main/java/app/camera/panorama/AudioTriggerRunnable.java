package app.camera.panorama;

import app.lifecycle.log.LogUtils;

public final class AudioTriggerRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public AudioTriggerRunnable(PhotoManager paramPhotoManager)
  {
    owner = paramPhotoManager;
  }
  
  @Override
  public final void run()
  {
    PhotoManager localPhotoManager = owner;
    LogUtils.logDebug("PhotoManager", "taking picture due to audio trigger");
    // The "noise" tag marks this picture as taken because of the audio trigger.
    localPhotoManager.takePicture("noise");
  }
}
