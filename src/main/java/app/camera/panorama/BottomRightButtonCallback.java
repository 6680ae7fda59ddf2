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
  
  public BottomRightButtonCallback(PhotoManager photoManager)
  {
    owner = photoManager;
  }
  
  @Override
  public final void onResult(Object result)
  {
    CameraMode modeHandler = owner.modeHandler;
    // A null mode handler, root view or button skips the update without error.
    if (modeHandler != null)
    {
      // The mode handler must be a BaseCameraUi for this cast.
      View rootView = ((BaseCameraUi)modeHandler).rootView;
      if (rootView != null)
      {
        ImageButton button = (ImageButton)rootView.findViewById(R.id.bottom_right);
        if (button != null)
        {
          // The button is shown and enabled only when the camera id list can switch from the
          // current camera; otherwise it is GONE and disabled.
          boolean canSwitch = owner.preview.cameraIdList.canSwitch(owner.getCameraId());
          int visibility;
          if (canSwitch) {
            visibility = View.VISIBLE;
          } else {
            visibility = View.GONE;
          }
          button.setVisibility(visibility);
          button.setEnabled(canSwitch);
        }
      }
    }
  }
}
