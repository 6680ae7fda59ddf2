/*
 * Callback that passes each result unchanged to its delegate, and does nothing when the delegate
 * is null.
 */
package app.camera.panorama;

import app.lifecycle.Callback;

public final class ForwardingCallback
  implements Callback
{
  public final Callback delegate;
  
  public ForwardingCallback(Callback delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public final void onResult(Object result)
  {
    if (delegate != null) {
      delegate.onResult(result);
    }
  }
}
