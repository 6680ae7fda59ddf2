/*
 * Helps fade a view out with an ObjectAnimator. The listener shows the view when the animation
 * starts, and at the end hides it and drops the fader's animator.
 */
package app.gallery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewFader {
    /**
     * Set by callers before the listener runs, since onAnimationEnd dereferences it.
     */
    public ObjectAnimator animator;

    /**
     * Drives visibility around a fade.
     */
    public class FadeListener implements Animator.AnimatorListener {
        public final View view;

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationCancel(Animator animator) {
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationRepeat(Animator animator) {
        }

        public FadeListener(View view) {
            this.view = view;
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationStart(Animator animator) {
            this.view.setVisibility(View.VISIBLE);
        }

        @Override // android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animator) {
            // A cancelled Animator also reports end, so a cancel leaves the view hidden as well.
            this.view.setAlpha(0.0f);
            this.view.setVisibility(View.GONE);
            // Detaching listeners and clearing the field lets a later fade start from a null
            // animator.
            ViewFader.this.animator.removeAllListeners();
            ViewFader.this.animator = null;
        }
    }
}
