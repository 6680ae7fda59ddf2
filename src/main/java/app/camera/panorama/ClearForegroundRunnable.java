/*
 * Runnable that removes any foreground drawable from a CameraView by setting it to null.
 */
package app.camera.panorama;

import com.pridenix.camerax.max.main.CameraView;

public final class ClearForegroundRunnable
  implements Runnable
{
  public final CameraView view;
  
  public ClearForegroundRunnable(CameraView view)
  {
    this.view = view;
  }
  
  @Override
  public final void run()
  {
    view.setForeground(null);
  }
}
