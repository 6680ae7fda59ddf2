/*
 * Runnable that fades the PhotoManager's flash overlay from 0.9 to 0 alpha over 100 ms through the
 * shared ViewFader's animator slot, and does nothing when no overlay exists.
 */
package app.camera.panorama;

import android.animation.ObjectAnimator;
import android.view.View;

import app.gallery.ViewFader;

public final class FadeOutRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public FadeOutRunnable(PhotoManager photoManager)
  {
    owner = photoManager;
  }
  
  @Override
  public final void run()
  {
    View overlay = owner.flashOverlay;
    if (overlay != null)
    {
      ViewFader fader = owner.flashFader;
      ObjectAnimator animator = fader.animator;
      // A running fade is cancelled first, so two animators never drive the same alpha at once.
      if ((animator != null) && (animator.isRunning())) {
        fader.animator.cancel();
      }
      fader.animator = ObjectAnimator.ofFloat(overlay, "alpha", new float[] { 0.9F, 0.0F });
      fader.animator.setDuration(100L);
      fader.animator.addListener(fader.new FadeListener(overlay));
      fader.animator.start();
    }
  }
}
