/*
 * UI-thread runnable that writes one captured progress value into the module's progress bar,
 * reached through its ProgressThread.
 */
package app.camera.panorama;

public final class ProgressUpdater
  implements Runnable
{
  public final ProgressThread owner;
  public final int progress;
  
  public ProgressUpdater(ProgressThread thread, int progress)
  {
    owner = thread;
    this.progress = progress;
  }
  
  @Override
  public final void run()
  {
    owner.owner.progressBar.setProgress(progress);
  }
}
