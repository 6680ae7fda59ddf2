/*
 * Clears the helper's animator field when an animation ends, so setSelectedIndex does not end an
 * animator that has already finished.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class StarAnimatorListener extends AnimatorListenerAdapter {
    public final StarRatingHelper owner;

    public StarAnimatorListener(StarRatingHelper starRatingHelper) {
        this.owner = starRatingHelper;
    }

    @Override public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        owner.animator = null;
    }
}
