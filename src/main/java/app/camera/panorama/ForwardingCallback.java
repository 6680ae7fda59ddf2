package app.camera.panorama;

import app.lifecycle.Callback;

public final class ForwardingCallback
  implements Callback
{
  public final Callback delegate;
  
  public ForwardingCallback(Callback paramCallback)
  {
    delegate = paramCallback;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    Callback localCallback = delegate;
    // A null delegate makes this a no-op, so callers may pass null.
    if (localCallback != null) {
      localCallback.onResult(paramObject);
    }
  }
}
