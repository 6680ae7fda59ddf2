package app.camera.panorama;

import app.lifecycle.Callback;

public final class ChainedCallback
  implements Callback
{
  public final PhotoManager owner;
  public final Callback delegate;
  
  public ChainedCallback(PhotoManager paramPhotoManager, Callback paramCallback)
  {
    owner = paramPhotoManager;
    delegate = paramCallback;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    PhotoManager localPhotoManager = owner;
    Callback localCallback = delegate;
    if (localCallback != null) {
      localCallback.onResult(paramObject);
    }
    // These steps run after the delegate, even when the delegate is null, with settings applied
    // after the UI rotation update.
    localPhotoManager.createModeHandler();
    localPhotoManager.updateUiRotation();
    localPhotoManager.preview.openCamera();
    localPhotoManager.updateGalleryIcon();
  }
}
