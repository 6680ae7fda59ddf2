package app.camera.panorama;

import app.log.util.StringUtils;
import app.lifecycle.Callback;

public final class TimedSettingsCallback
  implements Callback
{
  public final PhotoManager owner;
  public final long startTime;
  
  public TimedSettingsCallback(PhotoManager paramPhotoManager, long paramLong)
  {
    owner = paramPhotoManager;
    startTime = paramLong;
  }
  
  @Override
  public final void onResult(Object paramObject)
  {
    PhotoManager localPhotoManager = owner;
    long l = startTime;
    // Both logs measure from the same start time, so the second figure includes the first plus
    // applying the settings.
    StringUtils.logElapsed(l, new StringBuilder().append("updateForSettings: time after pause: "), "PhotoManager");
    localPhotoManager.preview.applySettings(null);
    StringUtils.logElapsed(l, new StringBuilder().append("updateForSettings: time after setup: "), "PhotoManager");
  }
}
