/*
 * Per-tick driver that sends work to the mosaic preview renderer's handler and runs motion
 * tracking, and does nothing once the module is destroyed. With capture state 0 it only asks the
 * renderer to show a frame. In any other state it aligns a frame, reads the latest mosaic
 * transform, updates a three-frame speed estimate and reports speed and position to the tracker's
 * listener, which must be a MotionCallback.
 */
package app.camera.panorama;

import android.view.View;

import app.mosaic.MosaicPreviewRenderer;
import app.mosaic.MotionTracker;

public final class PanoramaTickRunnable
  implements Runnable
{
  public final PanoramaModule owner;
  
  public PanoramaTickRunnable(PanoramaModule module)
  {
    owner = module;
  }
  
  @Override
  public final void run()
  {
    if (!owner.isDestroyed)
    {
      // The tick that shows the preview reports MSG_SHOW_PREVIEW_FRAME_SYNC and does no tracking.
      if (owner.previewView.getVisibility() != View.VISIBLE)
      {
        owner.renderer.handler.sendMessageSync(MosaicPreviewRenderer.MSG_SHOW_PREVIEW_FRAME_SYNC);
        owner.previewView.setVisibility(View.VISIBLE);
      }
      else if (owner.captureState == 0)
      {
        // Sent asynchronously, since no tracking follows that depends on this frame.
        owner.renderer.handler.sendEmptyMessage(MosaicPreviewRenderer.MSG_SHOW_PREVIEW_FRAME);
      }
      else
      {
        // Sent synchronously, so alignment has returned before setSourceImageFromGPU reads the
        // frame below.
        owner.renderer.handler.sendMessageSync(MosaicPreviewRenderer.MSG_ALIGN_FRAME_SYNC);
        MotionTracker tracker = owner.motionTracker;
        if (tracker.initialized)
        {
          // alternate between the two frame buffers
          int index = tracker.fillIndex;
          tracker.currentIndex = index;
          tracker.fillIndex = ((index + 1) % 2);
          // An index that was already processed is skipped, so each new buffer index gets at most
          // one report.
          if (index != tracker.lastProcessedIndex)
          {
            tracker.lastProcessedIndex = index;
            MotionTracker.ProgressListener listener;
            boolean done;
            // Once the mosaic reports 100 or more frames, tracking stops updating and the listener
            // is told the capture is done, with the last speed and position.
            if (tracker.frameCount < 100)
            {
              float[] transform = tracker.mosaic.setSourceImageFromGPU();
              tracker.frameCount = ((int)transform[9]);
              float frameX = transform[2];
              float frameY = transform[5];
              if (tracker.firstRun)
              {
                tracker.lastX = frameX;
                tracker.lastY = frameY;
                tracker.firstRun = false;
              }
              else
              {
                // running sum over the last three frame deltas
                int oldest = tracker.oldestIndex;
                tracker.totalX -= tracker.deltaX[oldest];
                tracker.totalY -= tracker.deltaY[oldest];
                tracker.deltaX[oldest] = Math.abs(frameX - tracker.lastX);
                tracker.deltaY[oldest] = Math.abs(frameY - tracker.lastY);
                tracker.totalX += tracker.deltaX[oldest];
                tracker.totalY += tracker.deltaY[oldest];
                // Average per-frame movement in quarter-preview units; e.g. totalX 90 on a
                // 480-wide preview gives 90 / 120 / 3 = 0.25.
                tracker.rateX = (tracker.totalX / (tracker.previewWidth / 4.0F) / 3.0F);
                tracker.rateY = (tracker.totalY / (tracker.previewHeight / 4.0F) / 3.0F);
                tracker.lastX = frameX;
                tracker.lastY = frameY;
                tracker.oldestIndex = ((tracker.oldestIndex + 1) % 3);
              }
              listener = tracker.listener;
              if (listener == null) {
                return;
              }
              done = false;
            }
            else
            {
              listener = tracker.listener;
              if (listener == null) {
                return;
              }
              done = true;
            }
            float speedX = tracker.rateX;
            float speedY = tracker.rateY;
            // Position uses the same quarter-preview units; e.g. lastX 240 on a 480-wide preview
            // gives 2.0.
            float x = tracker.lastX * 4.0F / tracker.previewWidth;
            float y = tracker.lastY * 4.0F / tracker.previewHeight;
            ((MotionCallback)listener).onProgress(done, speedX, speedY, x, y);
          }
        }
      }
    }
  }
}
