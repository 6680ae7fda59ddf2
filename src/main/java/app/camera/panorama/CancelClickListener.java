/*
 * Cancel button of the panorama saving screen. It asks the module to stop stitching by setting
 * cancelRequested and waking the thread that waits on its lock. It does nothing once the module is
 * destroyed, or before attach has set the shutter button.
 */
package app.camera.panorama;

import android.view.View;

public final class CancelClickListener
  implements View.OnClickListener
{
  public final PanoramaModule owner;
  
  public CancelClickListener(PanoramaModule module)
  {
    owner = module;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((!owner.isDestroyed) && (owner.shutterButton != null))
    {
      // The flag is set before notify, so ProgressThread, waiting up to 50 ms on this lock, passes
      // it on its next report.
      owner.cancelRequested = true;
      synchronized (owner.lock)
      {
        owner.lock.notify();
      }
    }
  }
}
