/*
 * Callback that ignores its result, reapplies the preview settings with a null argument, and logs
 * the time elapsed since a given start before and after doing so.
 */
package app.camera.panorama;

import app.log.util.StringUtils;
import app.lifecycle.Callback;

public final class TimedSettingsCallback
  implements Callback
{
  public final PhotoManager owner;
  public final long startTime;
  
  public TimedSettingsCallback(PhotoManager photoManager, long startTime)
  {
    owner = photoManager;
    this.startTime = startTime;
  }
  
  @Override
  public final void onResult(Object result)
  {
    // The two log lines bracket applySettings, so their difference shows how long setup took.
    StringUtils.logElapsed(startTime, new StringBuilder().append("updateForSettings: time after pause: "), "PhotoManager");
    owner.preview.applySettings(null);
    StringUtils.logElapsed(startTime, new StringBuilder().append("updateForSettings: time after setup: "), "PhotoManager");
  }
}
