package app.camera.panorama;

import app.mosaic.MotionTracker;

public final class PanoramaTickRunnable
  implements Runnable
{
  public final PanoramaModule owner;
  
  public PanoramaTickRunnable(PanoramaModule paramPanoramaController2)
  {
    owner = paramPanoramaController2;
  }
  
  /**
   * The first tick only reveals the preview, later ticks wait for frames, and after that each tick
   * tracks motion.
   */
  @Override
  public final void run()
  {
    PanoramaModule localController = owner;
    if (!localController.isDestroyed)
    {
      // 0 is View.VISIBLE; the tick that shows the preview reports state 1 and does no tracking.
      if (localController.previewView.getVisibility() != 0)
      {
        localController.renderer.handler.sendMessageSync(1);
        localController.previewView.setVisibility(0);
      }
      else if (localController.captureState == 0)
      {
        localController.renderer.handler.sendEmptyMessage(2);
      }
      else
      {
        localController.renderer.handler.sendMessageSync(3);
        MotionTracker localTracker = localController.motionTracker;
        if (localTracker.initialized)
        {
          // alternate between the two frame buffers
          int i = localTracker.fillIndex;
          localTracker.currentIndex = i;
          localTracker.fillIndex = ((i + 1) % 2);
          // Skips the work when this buffer is the one already handled last time.
          if (i != localTracker.lastProcessedIndex)
          {
            localTracker.lastProcessedIndex = i;
            MotionTracker.ProgressListener localListener;
            boolean bool;
            // Below 100 frames a new frame is read; from 100 on, the listener is told the capture
            // is complete with the last rates and positions.
            if (localTracker.frameCount < 100)
            {
              float[] arrayOfFloat = localTracker.mosaic.setSourceImageFromGPU();
              localTracker.frameCount = ((int)arrayOfFloat[9]);
              float f1 = arrayOfFloat[2];
              float f2 = arrayOfFloat[5];
              // The first frame only seeds the last position, so no delta is recorded for it.
              if (localTracker.firstRun)
              {
                localTracker.lastX = f1;
                localTracker.lastY = f2;
                localTracker.firstRun = false;
              }
              else
              {
                // running sum over the last three frame deltas
                int j = localTracker.oldestIndex;
                localTracker.totalX -= localTracker.deltaX[j];
                localTracker.totalY -= localTracker.deltaY[j];
                localTracker.deltaX[j] = Math.abs(f1 - localTracker.lastX);
                localTracker.deltaY[j] = Math.abs(f2 - localTracker.lastY);
                localTracker.totalX += localTracker.deltaX[j];
                localTracker.totalY += localTracker.deltaY[j];
                // Average movement per frame over three frames, in quarter preview widths: width
                // 640 and total 48 give 48 / 160 / 3 = 0.1.
                localTracker.rateX = (localTracker.totalX / (localTracker.previewWidth / 4.0F) / 3.0F);
                localTracker.rateY = (localTracker.totalY / (localTracker.previewHeight / 4.0F) / 3.0F);
                localTracker.lastX = f1;
                localTracker.lastY = f2;
                localTracker.oldestIndex = ((localTracker.oldestIndex + 1) % 3);
              }
              localListener = localTracker.listener;
              if (localListener == null) {
                return;
              }
              bool = false;
            }
            else
            {
              localListener = localTracker.listener;
              if (localListener == null) {
                return;
              }
              bool = true;
            }
            // The listener must be a MotionCallback, or the cast below fails.
            float f3 = localTracker.rateX;
            float f4 = localTracker.rateY;
            // Position in quarter preview sizes: lastX 80 with width 640 gives 0.5.
            float f5 = localTracker.lastX * 4.0F / localTracker.previewWidth;
            float f6 = localTracker.lastY * 4.0F / localTracker.previewHeight;
            ((MotionCallback)localListener).onProgress(bool, f3, f4, f5, f6);
          }
        }
      }
    }
  }
}
