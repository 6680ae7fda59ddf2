package app.camera.panorama;

import app.lifecycle.Callback;

public final class SaveCallback
  implements Callback
{
  public final SavePanoramaTask owner;
  public final byte[] data;
  public final int length;
  public final int offset;
  
  public SaveCallback(SavePanoramaTask paramSavePanoramaTask, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    owner = paramSavePanoramaTask;
    data = paramArrayOfByte;
    offset = paramInt1;
    length = paramInt2;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    SavePanoramaTask localSavePanoramaTask = owner;
    byte[] arrayOfByte = data;
    int i = offset;
    int j = length;
    // Only an exact Boolean.TRUE saves the JPEG slice at offset and length; null, FALSE or any
    // other result discards the capture.
    if (Boolean.TRUE.equals(paramObject)) {
      PanoramaModule.saveJpeg(localSavePanoramaTask.controller, arrayOfByte, i, j);
    } else {
      localSavePanoramaTask.controller.discard();
    }
  }
}
