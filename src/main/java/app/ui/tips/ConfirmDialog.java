/*
 * Builds and immediately shows a title, optional message and two-button confirmation dialog from
 * string resource ids. The constructor resolves defaulted arguments from a bit mask, then inflates
 * the layout and looks up each required child view. It fills the views and wires each button to a
 * delayed-click action that reads this object's dialog field when clicked. Finally it creates,
 * shows and widens the AlertDialog. Nothing needs to be called after construction; the dialog is
 * already visible once the constructor returns.
 */
package app.ui.tips;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridenix.camerax.max.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.binding2.PanelBinding;
import app.image.CommonUtils;

/**
 * 消息确认的弹出框
 */
public final class ConfirmDialog {
    /**
     * Assigned at the end of the constructor; the click actions read it at click time to dismiss
     * the dialog.
     */
    public AlertDialog dialog;
    public final PanelBinding binding;
    public final ConstraintLayout root;
    public final Activity activity;

    /**
     * 创建一个确认弹出框
     * @param activity 层级
     * @param titleResId 标题id
     * @param messageResId 消息id，为-1时不显示消息
     * @param positiveText 确认按钮显示的文字
     * @param positiveListener 确认按钮的点击事件
     * @param negativeText 取消按钮显示的文字
     * @param negativeListener 未使用，取消时不回调
     * @param mask 使用默认值的参数位
     */
    public ConfirmDialog(Activity activity, int titleResId, int messageResId, int positiveText, DialogInterface.OnClickListener positiveListener, int negativeText, DialogInterface.OnClickListener negativeListener, int mask) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Each mask bit matches a parameter's position in the argument list: 8 is positiveText, 16
        // positiveListener, 32 negativeText and 64 negativeListener. For example, mask 40 (8 | 32)
        // uses the default OK and cancel texts but keeps the passed listeners.
        if ((mask & 8) != 0) {
            positiveText = R.string.action_ok;
        }
        if ((mask & 16) != 0) {
            positiveListener = null;
        }
        if ((mask & 32) != 0) {
            negativeText = R.string.cancel;
        }
        if ((mask & 64) != 0) {
            negativeListener = null;
        }
        this.activity = activity;
        // Inflated with no parent, so the root's layout params come from the dialog once it is set
        // as the view.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null, false);
        // missingId is moved forward before each lookup, so if any lookup fails, the id left in it
        // names the first view that was not found, for the exception below.
        int missingId = R.id.middle_space;
        Space middleSpace = view.findViewById(R.id.middle_space);
        if (middleSpace != null) {
            missingId = R.id.space;
            Space space = view.findViewById(R.id.space);
            if (space != null) {
                missingId = R.id.tv_message;
                TextView tvMessage = view.findViewById(R.id.tv_message);
                if (tvMessage != null) {
                    missingId = R.id.tv_negative;
                    TextView tvNegative = view.findViewById(R.id.tv_negative);
                    if (tvNegative != null) {
                        missingId = R.id.tv_positive;
                        TextView tvPositive = view.findViewById(R.id.tv_positive);
                        if (tvPositive != null) {
                            missingId = R.id.tv_title;
                            TextView tvTitle = view.findViewById(R.id.tv_title);
                            if (tvTitle != null) {
                                // The root is cast to ConstraintLayout, so the layout's top-level
                                // element must be one.
                                PanelBinding binding = new PanelBinding((ConstraintLayout) view, middleSpace, space, tvMessage,
                                        tvNegative, tvPositive, tvTitle);
                                Intrinsics.checkNotNullExpressionValue(binding, "inflate(activity.layoutInflater, null, false)");
                                this.binding = binding;
                                ConstraintLayout constraintLayout = binding.rootView;
                                Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
                                this.root = constraintLayout;
                                binding.tvTitle.setText(titleResId);
                                // -1 means no message: the message is hidden and the title shrinks
                                // to 18sp; otherwise 20sp and visible.
                                if (messageResId == -1) {
                                    binding.tvTitle.setTextSize(18.0f);
                                    Intrinsics.checkNotNullExpressionValue(binding.tvMessage, "tvMessage");
                                    binding.tvMessage.setVisibility(View.GONE);
                                } else {
                                    binding.tvTitle.setTextSize(20.0f);
                                    Intrinsics.checkNotNullExpressionValue(binding.tvMessage, "tvMessage");
                                    binding.tvMessage.setVisibility(View.VISIBLE);
                                    binding.tvMessage.setText(messageResId);
                                }
                                binding.tvPositive.setText(positiveText);
                                binding.tvNegative.setText(negativeText);
                                // Both buttons go through the same 600 ms delayed-click helper
                                // with their own action objects.
                                CommonUtils.setDelayedClickListener(binding.tvPositive, 600L, new ConfirmClickAction(positiveListener, this));
                                // The cancel action gets null instead of negativeListener, so a
                                // cancel tap only dismisses and calls nothing back.
                                CommonUtils.setDelayedClickListener(binding.tvNegative, 600L, new CancelClickAction(null, this));
                                // Built with the dialog style, and the custom view is set after
                                // create() rather than on the builder.
                                AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MessageDialogStyle).create();
                                alertDialog.setView(this.root);
                                // A touch outside closes the dialog without either button's action
                                // running.
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.show();
                                Intrinsics.checkNotNullExpressionValue(alertDialog, "");
                                // The width is set after show() to 83% of the screen width,
                                // truncated to an int: a 1080 px wide display gives 1080 × 0.83 =
                                // 896.4, so 896 px.
                                CommonUtils.setDialogWidth(alertDialog,
                                        (int) (alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.83));
                                this.dialog = alertDialog;
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null; the message carries that
        // view's full resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
