/*
 * Shows short messages on the main thread in three ways that share one style object: the platform
 * Toast, the view added as its own window, or a bitmap copy of the view laid over each live
 * activity. Each BaseToast builds a platform Toast carrying the style's gravity and offsets. The
 * window and activity kinds read their position back from that Toast and time themselves out
 * through cancelAfter on the main handler. lastToast keeps a weak handle to the current toast so
 * cancel can close it without keeping it alive.
 */
package lib.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.image.CommonUtils;
import app.lifecycle.ActivityListenerRegistry;
import app.lifecycle.ActivityUtils;
import app.lifecycle.AddListenerTask;
import app.lifecycle.RemoveActivityListenerTask;
import app.lifecycle.ThreadUtils;
import app.lifecycle.ToastActivityListener;
import app.lifecycle.ToastShowTask;

/**
 * Toast helper. An instance holds the style of a toast; the statics show a toast on the main
 * thread through ToastShowTask, which cancels the previous one first. In every style field -1
 * means "not set".
 */
public final class ToastUtils {
    /**
     * ActivityToast adds and finds its pictures under this prefix plus index 0, so finding that
     * tag means a picture is already there.
     */
    private static final String TAG_TOAST = "TAG_TOAST";

    /**
     * Style used by the shortcuts that take no style.
     */
    public static final ToastUtils defaultStyle = new ToastUtils();
    /**
     * The toast shown last; cancel() closes it.
     */
    public static WeakReference<BaseToast> lastToast;

    /**
     * -1 leaves the platform's default position; setGravity sets all three together, and BaseToast
     * applies them only when gravity is not -1.
     */
    public int gravity = -1;
    public int xOffset = -1;
    public int yOffset = -1;
    public int bgColor = -1;
    public int textColor = -1;
    public int textStyle = -1;
    public int textSizeUnit = -1;
    public int textSize = -1;
    public boolean isLong;
    public int iconRes = -1;
    public int textAppearance = -1;
    public int textAlignment = -1;
    public int paddingLeft = -1;
    public int paddingRight = -1;

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Short toast with a string resource, in the default style.
     */
    public static void show(Context context, int resId) {
        // Resolves the string on the calling thread; only the showing is moved to the UI thread.
        show(context.getString(resId), Toast.LENGTH_SHORT, defaultStyle);
    }

    /**
     * Short toast with the given text, in the default style.
     */
    public static void showText(String text) {
        show(text, Toast.LENGTH_SHORT, defaultStyle);
    }

    /**
     * duration: 0 short, 1 long.
     */
    public static void show(CharSequence text, int duration, ToastUtils style) {
        ActivityUtils.runOnUiThread(new ToastShowTask(style, null, text, duration));
    }

    public static void cancel() {
        if (lastToast != null) {
            // The referent may already be collected, and then there is nothing to close; the
            // reference is dropped in both cases.
            BaseToast toast = lastToast.get();
            if (toast != null) {
                toast.cancel();
            }
            lastToast = null;
        }
    }

    /**
     * One shown toast: the platform Toast that carries the style's position, and the view it
     * shows.
     */
    public abstract static class BaseToast {
        public final ToastUtils utils;
        public final Toast androidToast;
        public View toastView;

        public BaseToast(ToastUtils utils) {
            this.utils = utils;
            androidToast = new Toast(CommonUtils.getApplication());
            // With gravity unset, the platform Toast keeps its own default position, and the
            // subclasses that read getGravity and the offsets get that default.
            if (utils.gravity != -1) {
                androidToast.setGravity(utils.gravity, utils.xOffset, utils.yOffset);
            }
        }

        public void setToastView(View view) {
            toastView = view;
            // Setting the view on the platform Toast too lets SystemToast show it; the other kinds
            // use toastView directly.
            androidToast.setView(view);
        }

        /**
         * A picture of the toast view, tagged with index, for a host that cannot take the view
         * itself.
         */
        public View wrapToastView(int index) {
            View view = toastView;
            // A view never laid out has zero size, so it is measured unconstrained and laid out at
            // its natural size before drawing.
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            // At least 1x1, since createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            ImageView imageView = new ImageView(CommonUtils.getApplication());
            // The tag lets showInActivity spot an existing picture and lets cancel find it again.
            imageView.setTag(TAG_TOAST + index);
            imageView.setImageBitmap(bitmap);
            return imageView;
        }

        /**
         * duration: 0 short, 1 long.
         */
        public abstract void show(int duration);

        public void cancel() {
            androidToast.cancel();
        }

        // How long a toast that is not a platform Toast stays up.
        final void cancelAfter(int duration) {
            // Short means 2 seconds, anything else 3.5 seconds. The posted cancel runs even if the
            // toast was closed earlier, so each cancel below tolerates a second call.
            ThreadUtils.MAIN_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            }, duration == Toast.LENGTH_SHORT ? 2000L : 3500L);
        }
    }

    /**
     * The platform toast.
     */
    public static final class SystemToast extends BaseToast {
        public SystemToast(ToastUtils utils) {
            super(utils);
        }

        @Override
        public void show(int duration) {
            // duration goes to the platform as is, so 0 and 1 match LENGTH_SHORT and LENGTH_LONG.
            androidToast.setDuration(duration);
            androidToast.show();
        }
    }

    /**
     * The toast view added as a window of the given type, for when notifications are blocked.
     */
    public static final class WindowToast extends BaseToast {
        public final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        public WindowManager windowManager;

        public WindowToast(ToastUtils utils, int type) {
            super(utils);
            // The window type is fixed at construction; show fills the rest of params on each
            // call.
            params.type = type;
        }

        @Override
        public void show(int duration) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            // The window neither takes focus nor touches, so input keeps going to what lies under
            // it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.windowAnimations = android.R.style.Animation_Toast;
            // Position comes from the platform Toast, where BaseToast stored the style's gravity
            // and offsets.
            params.gravity = androidToast.getGravity();
            params.x = androidToast.getXOffset();
            params.y = androidToast.getYOffset();
            windowManager = (WindowManager) CommonUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.addView(toastView, params);
            } catch (Exception e) {
                e.printStackTrace();
                // If the window cannot be added, no timeout is scheduled; windowManager is already
                // set, so a later cancel still tries the removal and logs its failure.
                return;
            }
            cancelAfter(duration);
        }

        @Override
        public void cancel() {
            try {
                if (windowManager != null) {
                    // Removes the view synchronously; an error such as the view not being attached
                    // is logged and ignored.
                    windowManager.removeViewImmediate(toastView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the manager makes a second cancel, such as the one cancelAfter posts, do
            // nothing.
            windowManager = null;
        }
    }

    /**
     * The toast view drawn over the content of the live activities, and of each activity started
     * while it shows, for when notifications are blocked.
     */
    public static final class ActivityToast extends BaseToast {
        /**
         * The view being shown; null once cancelled.
         */
        public View pendingToast;
        public ToastActivityListener listener;

        public ActivityToast(ToastUtils utils) {
            super(utils);
        }

        @Override
        public void show(int duration) {
            // Set before the listener is registered and cleared first thing in cancel.
            pendingToast = toastView;
            int gravity = androidToast.getGravity();
            for (Activity activity : ActivityUtils.getActivities()) {
                if (ActivityUtils.isActivityAlive(activity)) {
                    // animate is true here, so activities already open fade the picture in.
                    showInActivity(activity, gravity, true);
                }
            }
            // Registered only after the current activities are covered, through a task on the UI
            // thread, with the same gravity.
            listener = new ToastActivityListener(this, gravity);
            ActivityUtils.runOnUiThread(new AddListenerTask(ActivityListenerRegistry.INSTANCE, null, listener));
            cancelAfter(duration);
        }

        /**
         * Adds a picture of the toast to the activity's window, once; animate fades it in.
         */
        public void showInActivity(Activity activity, int gravity, boolean animate) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // Returning when a picture already exists keeps it to one per activity, even if both
            // the loop and the listener reach the same activity.
            if (decor.findViewWithTag(TAG_TOAST + 0) != null) {
                return;
            }
            View view = wrapToastView(0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            // Each offset becomes a margin on both opposite sides, so it pushes away from
            // whichever edge the gravity places the picture against.
            lp.leftMargin = androidToast.getXOffset();
            lp.rightMargin = androidToast.getXOffset();
            lp.topMargin = androidToast.getYOffset();
            lp.bottomMargin = androidToast.getYOffset();
            if (animate) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200L);
            }
            decor.addView(view, lp);
        }

        @Override
        public void cancel() {
            pendingToast = null;
            if (listener != null) {
                // Removal also goes through the UI thread, and listener is cleared so a second
                // cancel skips this step.
                ActivityUtils.runOnUiThread(new RemoveActivityListenerTask(ActivityListenerRegistry.INSTANCE, null, listener));
                listener = null;
            }
            for (Activity activity : ActivityUtils.getActivities()) {
                // Finds the picture by its tag and removes it from whatever parent holds it.
                View view = activity.getWindow().getDecorView().findViewWithTag(TAG_TOAST + 0);
                if (view != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }
}
