package app.camera.panorama;

import android.os.Handler;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

public class MosaicThread
  extends Thread
{
  public final PanoramaController2 owner;
  
  public MosaicThread(PanoramaController2 paramPanoramaController2)
  {
    owner = paramPanoramaController2;
  }
  
  @Override
  public void run()
  {
    // The semaphore lets only one mosaic be generated at a time; release sits in finally so an
    // exception cannot leave it held.
    owner.mosaicSemaphore.acquire();
    PanoramaController2.MosaicResult localMosaicResult = null;
    try
    {
      localMosaicResult = owner.generateFinalMosaic(true);
    }
    catch (Exception localException)
    {
      LogUtils.logException("CAM PanoModule", "Exception when generateFinalMosaic()!", localException, true);
      localMosaicResult = new PanoramaController2.MosaicResult();
    }
    finally
    {
      owner.mosaicSemaphore.release();
    }
    // A cancel leaves the result null and sends 3, an exception or an unsuccessful result sends 2,
    // and success also sends 3 after queueing the save.
    if (localMosaicResult == null)
    {
      owner.handler.sendEmptyMessage(3);
    }
    else if (!localMosaicResult.success)
    {
      owner.handler.sendEmptyMessage(2);
    }
    else
    {
      // Orientation and timestamp are read here, before the save task runs on another thread.
      int i = owner.getOrientation();
      PanoramaController2 localController = owner;
      byte[] arrayOfByte = localMosaicResult.jpegData;
      int j = localMosaicResult.width;
      int k = localMosaicResult.height;
      long l = localController.timestamp;
      // Missing JPEG data is logged and not saved, yet the finish message and event are still
      // sent.
      if (arrayOfByte == null)
      {
        LogUtils.reportError("CAM PanoModule", "jpegData == null", false);
        AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pano_saving_failed", "jpegData == null", null, 0L, 24);
      }
      else
      {
        ThreadUtils.executeCached(new SavePanoramaTask(localController, l, i, j, k, arrayOfByte));
      }
      Handler localHandler = owner.handler;
      localHandler.sendMessage(localHandler.obtainMessage(3));
      AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, "Pano_shooting_finished", null, null, 0L, 28);
    }
  }
}
