package app.camera.panorama;

import app.lifecycle.Callback;

public final class SaveCallback
  implements Callback
{
  public final SavePanoramaTask owner;
  public final byte[] data;
  public final int orientation;
  public final int width;
  
  public SaveCallback(SavePanoramaTask task, byte[] jpegData, int width, int orientation)
  {
    owner = task;
    data = jpegData;
    this.width = width;
    this.orientation = orientation;
  }
  
  @Override
  public final void onResult(Object result)
  {
    // Only an exact Boolean.TRUE keeps the JPEG, with its width and orientation; null, FALSE or
    // any other result discards the capture.
    if (Boolean.TRUE.equals(result)) {
      PanoramaModule.keep(owner.controller, data, width, orientation);
    } else {
      owner.controller.discard();
    }
  }
}
