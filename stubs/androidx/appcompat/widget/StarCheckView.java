// Stand-in for the star widget of the outside rate-dialog library (rate.lib.dialog); the app names it androidx.appcompat.widget.StarCheckView, which appcompat does not have.
package androidx.appcompat.widget;

import android.content.Context;

/**
 * One star of the rate dialog: an image that is either checked (filled) or not, optionally
 * switched with a short pop animation. The listener hears when such an animation ends.
 */
public class StarCheckView extends AppCompatImageView {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private boolean checked;
    private int position;
    private OnAnimationEndListener onAnimationEnd;

    public StarCheckView(Context context) {
        super(context);
        setImageResource(android.R.drawable.btn_star_big_off);
    }

    public boolean isCheck() {
        return checked;
    }

    public void setCheck(boolean check) {
        setCheck(check, false);
    }

    /** Checks or unchecks the star; with animate the star pops and the listener runs at the end. */
    public void setCheck(boolean check, boolean animate) {
        checked = check;
        setImageResource(check ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        animate().cancel();
        if (!animate) {
            setScaleX(1f);
            setScaleY(1f);
            return;
        }
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (onAnimationEnd != null) {
                    onAnimationEnd.onAnimationEnd();
                }
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnAnimationEnd(OnAnimationEndListener listener) {
        onAnimationEnd = listener;
    }
}
