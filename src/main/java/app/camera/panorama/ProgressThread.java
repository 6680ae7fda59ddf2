/*
 * Polling thread that, while the module's running flag stays set, asks the mosaic for progress
 * about every 50 ms, passing the cancel flag, and posts each value to the UI thread.
 */
package app.camera.panorama;

import app.lifecycle.log.LogUtils;

public class ProgressThread
  extends Thread
{
  public final PanoramaModule owner;
  
  public ProgressThread(PanoramaModule module)
  {
    owner = module;
  }
  
  @Override
  public void run()
  {
    while (owner.running)
    {
      int progress = owner.motionTracker.mosaic.reportProgress(true, owner.cancelRequested);
      try
      {
        synchronized (owner.lock)
        {
          owner.lock.wait(50L);
        }
      }
      catch (InterruptedException e)
      {
        LogUtils.logException("CAM PanoModule", "Exception when reportProgress():wait!", e, true);
        // An interruption is logged and rethrown unchecked, which ends this thread.
        throw new RuntimeException("Panorama reportProgress failed", e);
      }
      owner.activity.runOnUiThread(new ProgressUpdater(this, progress));
    }
  }
}
