/*
 * Builds and shows one toast on run. It cancels any current toast and picks a SystemToast when
 * notifications are enabled, a WindowToast of type TYPE_TOAST below API 25, or an ActivityToast
 * otherwise. It records the toast weakly in ToastUtils.lastToast. A supplied view is used as is;
 * otherwise the default view, or utils_toast_view when the default lacks a message TextView, is
 * styled from the ToastUtils settings, where -1 means unset.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.pridenix.camerax.max.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.image.CommonUtils;
import lib.commons.utils.ToastUtils;

public final class ToastShowTask implements Runnable {
    public final ToastUtils utils;
    public final View view;
    public final CharSequence text;
    public final int duration;

    public ToastShowTask(ToastUtils utils, View view, CharSequence text, int duration) {
        this.utils = utils;
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        ToastUtils.cancel();
        ToastUtils.BaseToast toast;
        Objects.requireNonNull(utils);
        Application context = CommonUtils.getApplication();
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            toast = new ToastUtils.SystemToast(utils);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1){
            toast = new ToastUtils.WindowToast(utils, WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            toast = new ToastUtils.ActivityToast(utils);
        }

        // A WeakReference lets the toast be garbage-collected once nothing else holds it.
        ToastUtils.lastToast = new WeakReference<>(toast);

        if (view != null) {
            toast.toastView = view;
            toast.androidToast.setView(view);
        } else {
            toast.toastView = toast.androidToast.getView();

            // The default view is replaced when it is missing or has no android.R.id.message
            // TextView, which the styling below needs.
            if (toast.toastView == null || toast.toastView.findViewById(android.R.id.message) == null) {
                // Make sure we use application context for system services
                LayoutInflater inflater = (LayoutInflater) CommonUtils.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                toast.setToastView(inflater.inflate(R.layout.utils_toast_view, null));
            }

            // Set icon
            ImageView leftIconView = toast.toastView.findViewById(R.id.utvLeftIconView);
            if (toast.utils.iconRes != -1) {
                leftIconView.setImageResource(toast.utils.iconRes);
                leftIconView.setVisibility(View.VISIBLE);
            }

            TextView tv = toast.toastView.findViewById(android.R.id.message);

            tv.setText(text);
            if (toast.utils.textAppearance != -1) {
                tv.setTextAppearance(toast.utils.textAppearance);
            }
            if (toast.utils.textAlignment != -1) {
                tv.setTextAlignment(toast.utils.textAlignment);
            }
            // An explicit textSize wins; otherwise text of 16 or more characters gets size 20, so
            // a 20-character message is set to 20 while "Saved" keeps the layout's size.
            float textSize = -1;
            if (toast.utils.textSize != -1) {
                textSize = toast.utils.textSize;
            } else if (text.length() >= 16) {
                textSize = 20f;
            }
            if (textSize != -1) {
                tv.setTextSize(textSize);
            }

            // Custom padding applies only when both sides are set; otherwise long text gets 16 dp
            // left and right, and top and bottom padding stay as they were.
            if (toast.utils.paddingLeft != -1 && toast.utils.paddingRight != -1) {
                tv.setPadding(toast.utils.paddingLeft, tv.getPaddingTop(),
                        toast.utils.paddingRight, tv.getPaddingBottom());
            } else if (text.length() >= 16) {
                tv.setPadding(CommonUtils.dpToPx(16f), tv.getPaddingTop(),
                        CommonUtils.dpToPx(16f), tv.getPaddingBottom());
            }

            if (LocaleUtils.isRtlLocale()) {
                // The wrapped view replaces the toast view and is set on the Android toast again,
                // so the RTL wrapper is what gets shown.
                toast.toastView = toast.wrapToastView(-1);
                toast.androidToast.setView(toast.toastView);
            }
        }

        // Show toast
        toast.show(duration);
    }
};
