package app.camera.panorama;

import android.view.View;

public final class CancelClickListener
  implements View.OnClickListener
{
  public final PanoramaModule owner;
  
  public CancelClickListener(PanoramaModule paramPanoramaController2)
  {
    owner = paramPanoramaController2;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    PanoramaModule localController = owner;
    if ((!localController.isDestroyed) && (localController.shutterButton != null))
    {
      // The flag is set before notify, so ProgressThread, waiting up to 50 ms on this lock, passes
      // it on its next report.
      localController.cancelRequested = true;
      synchronized (localController.lock)
      {
        localController.lock.notify();
      }
    }
  }
}
