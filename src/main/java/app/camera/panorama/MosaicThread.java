/*
 * Background thread that builds the final panorama mosaic while holding the module's mosaic
 * semaphore, then posts the outcome to the module's handler for the UI side. On success the JPEG
 * goes to a SavePanoramaTask on a cached executor, so the file write happens off this thread.
 */
package app.camera.panorama;

import android.os.Handler;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

public class MosaicThread
  extends Thread
{
  public final PanoramaModule owner;
  
  public MosaicThread(PanoramaModule module)
  {
    owner = module;
  }
  
  @Override
  public void run()
  {
    // Acquired outside the try, so the release in finally pairs with it even when mosaic
    // generation throws.
    owner.mosaicSemaphore.acquire();
    PanoramaModule.MosaicResult result = null;
    try
    {
      result = owner.generateFinalMosaic(true);
    }
    catch (Exception e)
    {
      LogUtils.logException("CAM PanoModule", "Exception when generateFinalMosaic()!", e, true);
      // A non-null result keeps the exception out of the null branch below, which is reserved for
      // a cancel.
      result = new PanoramaModule.MosaicResult();
    }
    finally
    {
      owner.mosaicSemaphore.release();
    }
    // A cancel leaves the result null and sends 3, an exception or an unsuccessful result sends 2,
    // and success also sends 3 after queueing the save.
    if (result == null)
    {
      owner.handler.sendEmptyMessage(PanoramaModule.MSG_END_SAVING_RESET_TO_PREVIEW);
    }
    else if (!result.success)
    {
      owner.handler.sendEmptyMessage(PanoramaModule.MSG_GENERATE_FINAL_MOSAIC_ERROR);
    }
    else
    {
      // Orientation and timestamp are read on this thread at completion and passed by value into
      // the save task.
      int orientation = owner.getOrientation();
      byte[] jpegData = result.jpegData;
      int width = result.width;
      int height = result.height;
      long timestamp = owner.timestamp;
      if (jpegData == null)
      {
        // Missing JPEG data skips saving, but the code below still resets to preview and logs the
        // finished event.
        LogUtils.reportError("CAM PanoModule", "jpegData == null", false);
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pano_saving_failed", "jpegData == null", null, 0L, 24);
      }
      else
      {
        ThreadUtils.executeCached(new SavePanoramaTask(owner, timestamp, orientation, width, height, jpegData));
      }
      Handler handler = owner.handler;
      handler.sendMessage(handler.obtainMessage(PanoramaModule.MSG_END_SAVING_RESET_TO_PREVIEW));
      AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pano_shooting_finished", null, null, 0L, 28);
    }
  }
}
