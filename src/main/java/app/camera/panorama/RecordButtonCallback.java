/*
 * Callback that restyles the video controls when given Boolean.TRUE. The bottom-right button icon
 * and the time view's background tint and text color switch between paused and recording styles,
 * depending on whether the preview reports recording as paused. Any other result, or a missing
 * button or time view, leaves the UI untouched. The mode handler must be a VideoModule, because it
 * is cast without a check.
 */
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
  
  public RecordButtonCallback(PhotoManager photoManager)
  {
    owner = photoManager;
  }
  
  @Override
  public final void onResult(Object result)
  {
    if (Boolean.TRUE.equals(result))
    {
      VideoModule videoModule = (VideoModule)owner.modeHandler;
      ImageButton recordButton = videoModule.bottomRightButton;
      if ((recordButton != null) && (videoModule.videoTimeView != null))
      {
        TextView timeView;
        Camera14Activity activity;
        int textColor;
        // The paused style uses the 60-suffixed red and white resources and the recording style
        // the plain ones; the text color is applied once, after the branch.
        if (videoModule.host.preview.isVideoRecordingPaused())
        {
          recordButton.setImageResource(R.drawable.ic_video_paused);
          ViewCompat.setBackgroundTintList(videoModule.videoTimeView, ColorStateList.valueOf(ContextCompat.getColor(videoModule.host.activity, R.color.red_fc2048_60)));
          timeView = videoModule.videoTimeView;
          activity = videoModule.host.activity;
          textColor = R.color.white_fff_60;
        }
        else
        {
          recordButton.setImageResource(R.drawable.ic_video_recording);
          ViewCompat.setBackgroundTintList(videoModule.videoTimeView, ColorStateList.valueOf(ContextCompat.getColor(videoModule.host.activity, R.color.red_fc2048)));
          timeView = videoModule.videoTimeView;
          activity = videoModule.host.activity;
          textColor = R.color.white_fff;
        }
        timeView.setTextColor(ContextCompat.getColor(activity, textColor));
      }
    }
  }
}
