package app.camera.panorama;

import android.content.res.ColorStateList;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import app.camera.ui.base.VideoModule;
import app.lifecycle.Callback;

public final class RecordButtonCallback
  implements Callback
{
  public final PhotoManager owner;
  
  public RecordButtonCallback(PhotoManager paramPhotoManager)
  {
    owner = paramPhotoManager;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    PhotoManager localPhotoManager = owner;
    // Only an exact Boolean.TRUE updates the UI, and the mode handler must then be a VideoModule
    // or the cast fails.
    if (Boolean.TRUE.equals(paramObject))
    {
      VideoModule localVideoModule = (VideoModule)localPhotoManager.modeHandler;
      ImageButton localImageButton = localVideoModule.bottomRightButton;
      // Both the record button and the time view are required; if either is null nothing changes.
      if ((localImageButton != null) && (localVideoModule.videoTimeView != null))
      {
        TextView localTextView;
        Camera14Activity localActivity;
        int i;
        // Paused shows the paused icon with the _60 red tint and _60 white text; recording uses
        // the recording icon with the full colors.
        if (localVideoModule.host.preview.isVideoRecordingPaused())
        {
          localImageButton.setImageResource(R.drawable.ic_video_paused);
          ViewCompat.setBackgroundTintList(localVideoModule.videoTimeView, ColorStateList.valueOf(ContextCompat.getColor(localVideoModule.host.activity, R.color.red_fc2048_60)));
          localTextView = localVideoModule.videoTimeView;
          localActivity = localVideoModule.host.activity;
          i = R.color.white_fff_60;
        }
        else
        {
          localImageButton.setImageResource(R.drawable.ic_video_recording);
          ViewCompat.setBackgroundTintList(localVideoModule.videoTimeView, ColorStateList.valueOf(ContextCompat.getColor(localVideoModule.host.activity, R.color.red_fc2048)));
          localTextView = localVideoModule.videoTimeView;
          localActivity = localVideoModule.host.activity;
          i = R.color.white_fff;
        }
        // The text color chosen in either branch is applied once here.
        localTextView.setTextColor(ContextCompat.getColor(localActivity, i));
      }
    }
  }
}
