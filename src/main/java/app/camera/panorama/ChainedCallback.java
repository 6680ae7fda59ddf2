/*
 * Callback that first forwards the result to an optional delegate, then has the PhotoManager
 * rebuild its mode handler, update UI rotation, open the preview camera and refresh the gallery
 * icon.
 */
package app.camera.panorama;

import app.lifecycle.Callback;

public final class ChainedCallback
  implements Callback
{
  public final PhotoManager owner;
  public final Callback delegate;
  
  public ChainedCallback(PhotoManager photoManager, Callback delegate)
  {
    owner = photoManager;
    this.delegate = delegate;
  }
  
  @Override
  public final void onResult(Object result)
  {
    if (delegate != null) {
      delegate.onResult(result);
    }
    owner.createModeHandler();
    owner.updateUiRotation();
    owner.preview.openCamera();
    owner.updateGalleryIcon();
  }
}
