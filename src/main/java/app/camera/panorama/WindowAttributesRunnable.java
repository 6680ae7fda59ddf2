/*
 * Runnable that applies a stored WindowManager.LayoutParams to the PhotoManager activity's window,
 * replacing its current attributes.
 */
package app.camera.panorama;

import android.view.WindowManager;

public final class WindowAttributesRunnable
  implements Runnable
{
  public final PhotoManager owner;
  public final WindowManager.LayoutParams params;
  
  public WindowAttributesRunnable(PhotoManager photoManager, WindowManager.LayoutParams params)
  {
    owner = photoManager;
    this.params = params;
  }
  
  @Override
  public final void run()
  {
    owner.activity.getWindow().setAttributes(params);
  }
}
