package app.camera.panorama;

import android.view.View;
import android.widget.ImageButton;

import com.pridenix.camerax.max.R;

import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.CameraMode;
import app.lifecycle.Callback;

public final class BottomRightButtonCallback
  implements Callback
{
  public final PhotoManager owner;
  
  public BottomRightButtonCallback(PhotoManager paramPhotoManager)
  {
    owner = paramPhotoManager;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    PhotoManager localPhotoManager = owner;
    CameraMode localCameraMode = localPhotoManager.modeHandler;
    // A null mode handler, root view or button skips the update without error.
    if (localCameraMode != null)
    {
      // The mode handler must be a BaseCameraUi for this cast.
      View localView = ((BaseCameraUi)localCameraMode).rootView;
      if (localView != null)
      {
        ImageButton localImageButton = (ImageButton)localView.findViewById(R.id.bottom_right);
        if (localImageButton != null)
        {
          // The button is shown and enabled only when the camera id list can switch from the
          // current camera; otherwise it is GONE (8) and disabled.
          boolean bool = localPhotoManager.preview.cameraIdList.canSwitch(localPhotoManager.getCameraId());
          int i;
          if (bool) {
            i = 0;
          } else {
            i = 8;
          }
          localImageButton.setVisibility(i);
          localImageButton.setEnabled(bool);
        }
      }
    }
  }
}
