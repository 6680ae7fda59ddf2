package app.camera.panorama;

import android.animation.ObjectAnimator;
import android.view.View;

import app.gallery.ViewFader;

public final class FadeOutRunnable
  implements Runnable
{
  public final PhotoManager owner;
  
  public FadeOutRunnable(PhotoManager paramPhotoManager)
  {
    owner = paramPhotoManager;
  }
  
  @Override
  public final void run()
  {
    PhotoManager localPhotoManager = owner;
    View localView = localPhotoManager.flashOverlay;
    if (localView != null)
    {
      ViewFader localViewFader = localPhotoManager.iconLoader;
      ObjectAnimator localObjectAnimator = localViewFader.animator;
      // Cancels a fade still running so the old animator and the new one do not both drive alpha.
      if ((localObjectAnimator != null) && (localObjectAnimator.isRunning())) {
        localViewFader.animator.cancel();
      }
      // Fades the overlay from 0.9 to transparent in 100 ms; a null overlay means no fade.
      localViewFader.animator = ObjectAnimator.ofFloat(localView, "alpha", new float[] { 0.9F, 0.0F });
      localViewFader.animator.setDuration(100L);
      localViewFader.animator.addListener(localViewFader.new FadeListener(localView));
      localViewFader.animator.start();
    }
  }
}
