/*
 * Drives a row of star check views in two ways: setSelectedIndex checks every star up to an index
 * at once, while animateStars checks them one at a time, 160 ms apart, by posting messages to its
 * own handler. setSelectedIndex cancels any pending chain and ends the animator held in the
 * animator field, which StarAnimatorListener clears when it ends.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.StarCheckView;

import java.util.List;

public class StarRatingHelper {
    public List<StarCheckView> stars;
    public int selectedIndex = -1;
    public boolean animating = false;
    public ObjectAnimator animator;

    /**
     * Only messages with what 1 are handled; arg1 is the next star, arg2 the last star and obj the
     * flag, so each message continues the chain.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                StarRatingHelper.this.animateStars(msg.arg1, msg.arg2, ((Boolean) msg.obj).booleanValue());
            }
        }
    };

    public StarRatingHelper(List<StarCheckView> stars) {
        this.stars = stars;
    }

    public final void clearStars() {
        if (stars != null) {
            for (StarCheckView starCheckView : stars) {
                if (starCheckView != null) {
                    starCheckView.setCheck(false);
                }
            }
        }
    }

    public final void finishAnimation(boolean shouldAnimate) {
        if (stars != null && stars.size() > 0) {
            StarCheckView lastStar = stars.get(stars.size() - 1);
            if (lastStar != null) {
                // The last star's animation-end listener is replaced by one whose callback takes
                // no action.
                lastStar.setOnAnimationEnd(new StarCheckView.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                    }
                });
            }
        }
    }

    public boolean setSelectedIndex(int index) {
        if (selectedIndex == index) {
            return false;
        }
        selectedIndex = index;
        // Removing pending what-1 messages stops an animateStars chain so it cannot recheck stars
        // past the new index. Example: index 2 with five stars leaves stars 0 to 2 checked and
        // stars 3 and 4 unchecked.
        handler.removeMessages(1);
        animating = true;
        if (animator != null) {
            animator.end();
        }
        for (int i = 0; i < stars.size(); ++i) {
            stars.get(i).setCheck(i <= index, false);
        }
        return true;
    }

    public final void animateStars(int from, int to, boolean shouldAnimate) {
        // The chain ends once from passes to. For example, animateStars(0, 4, ...) checks stars 0
        // through 4, and the call with from 5 stops here.
        if (to < from || stars == null || stars.size() <= from || from < 0) {
            finishAnimation(shouldAnimate);
            return;
        }

        StarCheckView star = stars.get(from);
        if (star == null) {
            finishAnimation(shouldAnimate);
            return;
        }

        star.setPosition(from);
        star.setCheck(true, true);

        // Schedule the next star
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = from + 1;
        msg.arg2 = to;
        msg.obj = shouldAnimate;
        handler.sendMessageDelayed(msg, 160);
    }
}
