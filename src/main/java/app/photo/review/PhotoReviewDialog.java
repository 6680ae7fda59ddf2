/*
 * Shows a full-screen review of a captured photo in a bottom sheet, loading the image with Glide
 * either rotated and sized to the screen or as is. The constructor does everything: it picks the
 * image source, builds the Glide request, wires the back, save and share actions to the callback,
 * configures the window and shows the sheet. It then attaches key and dismiss listeners that refer
 * back to this object. Every action dismisses the sheet held in dialog before calling the
 * callback, and isShowing reports that sheet's state.
 */
package app.photo.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.image.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.pridenix.camerax.max.R;

import app.base.BaseBottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PhotoReviewDialog {
    public final Activity activity;
    public final Uri imageUri;
    public final String imagePath;
    public final boolean allowRotation;
    /**
     * Only 0, 90, 180 or 270 select the rotated path; any other value, or null, falls back to the
     * unrotated load.
     */
    public final Float rotation;
    /**
     * Width-to-height ratio of the image; required whenever the rotated path runs.
     */
    public final Double ratio;
    public final PhotoReviewCallback callback;
    public final DialogInterface.OnDismissListener onDismissListener;
    public BaseBottomSheetDialog dialog;

    public PhotoReviewDialog(Activity activity, Uri imageUri, String imagePath, boolean allowRotation, Float rotation, Double ratio, PhotoReviewCallback callback, DialogInterface.OnDismissListener onDismissListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.imageUri = imageUri;
        this.imagePath = imagePath;
        this.allowRotation = allowRotation;
        this.rotation = rotation;
        this.ratio = ratio;
        this.callback = callback;
        this.onDismissListener = onDismissListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_photo_review, null);
        // Placeholder shown when neither a path nor a uri is given
        Object model = R.drawable.ic_gallery_ph;
        RequestBuilder<Drawable> requestBuilder;
        // The rotated path needs allowRotation plus an exact right-angle rotation. For example,
        // allowRotation true with 45 goes to the plain black-background branch.
        if (allowRotation && (Intrinsics.areEqual(rotation, 0.0F) || Intrinsics.areEqual(rotation, 90.0F) || Intrinsics.areEqual(rotation, 180.0F) || Intrinsics.areEqual(rotation, 270.0F))) {
            view.findViewById(R.id.cl_container).setBackgroundResource(android.R.color.transparent);
            int height;
            int width;
            // Example: for 90 or 270, a screen width of 1080 with ratio 1.5 gives height 1080 and
            // width 720. For 0 or 180, the same inputs give width 1080 and height 720.
            if (!Intrinsics.areEqual(rotation, 0.0F) && !Intrinsics.areEqual(rotation, 180.0F)) {
                height = CommonUtils.getScreenWidth();
                // A null ratio throws a NullPointerException here.
                Intrinsics.checkNotNull(ratio);
                width = (int) (height / ratio);
            } else {
                width = CommonUtils.getScreenWidth();
                Intrinsics.checkNotNull(ratio);
                height = (int) (width / ratio);
            }
            RequestManager requestManager = Glide.with(activity);
            // The path wins when both a path and a uri are set.
            if (imagePath != null) {
                model = imagePath;
            } else if (imageUri != null) {
                model = imageUri;
            }
            // The rotation is applied as a bitmap transformation, and the request size is
            // overridden to the computed width and height.
            requestBuilder = requestManager.asDrawable().load(model).apply(RequestOptions.bitmapTransform(new RotateTransformation(rotation))).override(width, height);
        } else {
            view.findViewById(R.id.cl_container).setBackgroundResource(R.color.black_000);
            RequestManager requestManager = Glide.with(activity);
            if (imagePath != null) {
                model = imagePath;
            } else if (imageUri != null) {
                model = imageUri;
            }
            // Loaded at Glide's default size with no transformation, over a black background.
            requestBuilder = requestManager.asDrawable().load(model);
        }
        requestBuilder.into((ImageView) view.findViewById(R.id.image));
        final class BackAction extends Lambda<Unit> implements Function1<View, Unit> {
            BackAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                PhotoReviewDialog owner = PhotoReviewDialog.this;
                BaseBottomSheetDialog current = owner.dialog;
                if (current != null) {
                    current.dismiss();
                }
                PhotoReviewCallback callback = owner.callback;
                if (callback != null) {
                    callback.onBack();
                }
                return Unit.INSTANCE;
            }
        }
        // Each button goes through CommonUtils.setDelayedClickListener with 600 ms. Every action
        // dismisses the sheet first and then calls the matching callback method if a callback was
        // given.
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_back), 600L, new BackAction());
        final class SaveAction extends Lambda<Unit> implements Function1<View, Unit> {
            SaveAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                PhotoReviewDialog owner = PhotoReviewDialog.this;
                BaseBottomSheetDialog current = owner.dialog;
                if (current != null) {
                    current.dismiss();
                }
                PhotoReviewCallback callback = owner.callback;
                if (callback != null) {
                    callback.onSave();
                }
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_save), 600L, new SaveAction());
        final class SaveTextAction extends Lambda<Unit> implements Function1<View, Unit> {
            SaveTextAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                PhotoReviewDialog owner = PhotoReviewDialog.this;
                BaseBottomSheetDialog current = owner.dialog;
                if (current != null) {
                    current.dismiss();
                }
                PhotoReviewCallback callback = owner.callback;
                if (callback != null) {
                    callback.onSave();
                }
                return Unit.INSTANCE;
            }
        }
        // The save text repeats the save button's action, so a tap on either one dismisses the
        // sheet and calls onSave.
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.tv_save), 600L, new SaveTextAction());
        final class ShareAction extends Lambda<Unit> implements Function1<View, Unit> {
            ShareAction() {
                super(1);
            }

            @Override
            public Unit invoke(View clicked) {
                PhotoReviewDialog owner = PhotoReviewDialog.this;
                BaseBottomSheetDialog current = owner.dialog;
                if (current != null) {
                    current.dismiss();
                }
                PhotoReviewCallback callback = owner.callback;
                if (callback != null) {
                    callback.onShare();
                }
                return Unit.INSTANCE;
            }
        }
        CommonUtils.setDelayedClickListener(view.findViewById(R.id.btn_share), 600L, new ShareAction());
        BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(activity, 0);
        // The window may be null. When present, the status bar is hidden and window animations use
        // the no-animation style before the sheet is shown.
        Window window = sheet.getWindow();
        if (window != null) {
            CommonUtils.setStatusBarVisible(window, false);
            window.setWindowAnimations(R.style.DialogNoAnim);
        }
        Intrinsics.checkNotNullExpressionValue(view, "view");
        // Unlike the permission sheets, this call passes true and null as the last two arguments.
        sheet.showSheet(false, false, view, true, null);
        // Stored before the key and dismiss listeners are attached, since both reach back into
        // this object for the sheet, the callback and the dismiss listener.
        this.dialog = sheet;
        sheet.setOnKeyListener(new PhotoKeyListener(this));
        Dialog current = this.dialog;
        if (current != null) {
            // Dismissal is forwarded to the caller's optional listener through
            // PhotoDismissForwarder.
            current.setOnDismissListener(new PhotoDismissForwarder(this));
        }
    }

    /**
     * False before a sheet exists; otherwise the sheet's own showing state.
     */
    public final boolean isShowing() {
        Dialog current = this.dialog;
        return current != null && current.isShowing();
    }
}
