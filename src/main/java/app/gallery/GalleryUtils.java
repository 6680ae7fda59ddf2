/*
 * Helpers for the gallery button on the camera screen: decoding a content URI into a bitmap sized
 * to the display and upright per EXIF, drawing a circular thumbnail into the button, and opening
 * the newest photo or video when the button is pressed. decodeSampledBitmap calls
 * applyExifOrientation after decoding, and thumbnailCache is read and filled by ThumbnailLoader.
 * openGallery takes a pending URI from the GalleryRepository, or else the repository's latest
 * entry. It then tries the app named in RateDialogConfig, then an ad bottom sheet, then any app
 * that can view the URI.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lib.commons.utils.ToastUtils;

import app.dialog.DismissOnClick;
import app.dialog.OpenStoreOnClick;
import app.dialog.RateDialogConfig;
import app.dialog.TextSelectRunnable;

import app.ads2.AdPrefs;
import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.core.CameraUtils;
import app.base.BaseBottomSheetDialog;
import app.image.CommonUtils;
import app.log.util.StringUtils;
import app.lifecycle.log.LogUtils;
import app.camera.GalleryRepository;

public class GalleryUtils {
    /**
     * Keys are either a URI (SAF entries) or a MediaStore id, so callers must build the same kind
     * of key for lookup and insert. ThumbnailLoader recycles and clears every entry before storing
     * a new one, so at most one bitmap is held. The map can hold a null value.
     */
    public static final Map<Object, Bitmap> thumbnailCache = new HashMap<>(1);

    /**
     * Returns null if the stream cannot be opened or decoded; exceptions are logged, not thrown.
     * sampleFactor multiplies the power-of-two sample size. skipRotation bypasses
     * applyExifOrientation, which would otherwise recycle the first bitmap and return a rotated
     * copy.
     */
    public static Bitmap decodeSampledBitmap(Activity activity, Uri uri, int sampleFactor, boolean skipRotation) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream boundsStream = activity.getContentResolver().openInputStream(uri);
            // This first pass only fills outWidth and outHeight without allocating pixels, so the
            // size is known before picking a sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            LogUtils.logDebug("GalleryUtils", "bitmap_width: " + bitmapWidth);
            LogUtils.logDebug("GalleryUtils", "bitmap_height: " + bitmapHeight);
            LogUtils.logDebug("GalleryUtils", "display width: " + point.x);
            LogUtils.logDebug("GalleryUtils", "display height: " + point.y);
            // Forces landscape order so point.y is always the display's short side, whatever the
            // current orientation.
            if (point.x < point.y) {
                point.set(point.y, point.x);
            }
            // Same normalisation for the image, so bitmapHeight is its short side and both sides
            // are compared like for like.
            if (bitmapWidth < bitmapHeight) {
                int swap = bitmapHeight;
                bitmapHeight = bitmapWidth;
                bitmapWidth = swap;
            }
            LogUtils.logDebug("GalleryUtils", "bitmap_width: " + bitmapWidth);
            LogUtils.logDebug("GalleryUtils", "bitmap_height: " + bitmapHeight);
            LogUtils.logDebug("GalleryUtils", "display width: " + point.x);
            LogUtils.logDebug("GalleryUtils", "display height: " + point.y);
            // Largest power of two that keeps the short side at least the display's short side
            options.inSampleSize = 1;
            // Example: a 4000x3000 image on a 1080x2340 display gives a short side of 3000 against
            // 1080. 3000/2 = 1500 >= 1080 doubles the sample size to 2. 3000/4 = 750 stops the
            // loop.
            while (bitmapHeight / (options.inSampleSize * 2) >= point.y) {
                options.inSampleSize *= 2;
            }
            // With sampleFactor 4, as ThumbnailLoader passes, the example becomes 8, which decodes
            // to roughly 500x375.
            options.inSampleSize *= sampleFactor;
            LogUtils.logDebug("GalleryUtils", "inSampleSize: " + options.inSampleSize);
            options.inJustDecodeBounds = false;
            boundsStream.close();
            // The bounds pass has consumed the first stream, so the full decode needs a fresh
            // stream from the resolver.
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
            if (bitmap == null) {
                LogUtils.reportError("GalleryUtils", "decodeStream returned null bitmap for ghost image last", false);
            }
            stream.close();
            if (bitmap != null && !skipRotation) {
                bitmap = applyExifOrientation(activity, bitmap, uri);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtils.logException("GalleryUtils", "failed to load bitmap for ghost image last", e, true);
        }
        return bitmap;
    }

    /**
     * Counts the press in shared prefs before anything else, so a press that ends in a toast
     * because there is no media still counts.
     */
    public static void openGallery(Activity activity, GalleryRepository galleryRepository) {
        AdPrefs adPrefs = AdPrefs.Companion.getInstance();
        int clickCount = adPrefs.prefs.getInt("gallery_clicked_num", 0) + 1;
        adPrefs.prefs.edit().putInt("gallery_clicked_num", clickCount).apply();
        // Only the very first recorded press gets the "gallery_first" label. Later presses send an
        // empty label.
        boolean firstClick = clickCount == 1;
        AnalyticsHelper analyticsHelper = AnalyticsHelper.INSTANCE;
        String prefix = ShootingEventLogger.photoPrefix;
        String eventName = StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_gallery_click");
        String label;
        if (firstClick) {
            label = "gallery_first";
        } else {
            label = null;
        }
        AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, prefix, eventName, label == null ? "" : label, null, 0L, 24);
        // A pendingUri set elsewhere takes priority over a repository query. ThumbnailCallback
        // resets it to null after each thumbnail load.
        Uri uri = galleryRepository.pendingUri;
        if (uri == null) {
            LogUtils.logDebug("GalleryUtils", "go to latest media");
            GalleryRepository.MediaEntry latestEntry = galleryRepository.latestEntry();
            if (latestEntry != null) {
                LogUtils.logDebug("GalleryUtils", StringUtils.newBuilder("latest uri:").append(latestEntry.uri).toString());
                uri = latestEntry.resolveUri(activity);
                LogUtils.logDebug("GalleryUtils", "media uri:" + uri);
            }
        }
        if (uri == null) {
            ToastUtils.show(activity.getString(R.string.no_image_or_video), Toast.LENGTH_SHORT, ToastUtils.defaultStyle);
            return;
        }
        LogUtils.logDebug("GalleryUtils", "launch uri:" + uri);
        RateDialogConfig rateDialogConfig = new RateDialogConfig(activity, uri);
        boolean launched;
        // If the configured package is installed, its activity is started with the URI and request
        // code 17. Any exception from the launch falls through to the paths below instead of
        // aborting.
        if (CameraUtils.isPackageInstalled(rateDialogConfig.activity, rateDialogConfig.packageName)) {
            try {
                AnalyticsHelper.logFirstLevelEventWithDefaults(analyticsHelper, "Rate_Feedback_AD", "AD_gallery_open", null, null, 0L, 28);
                Intent intent = new Intent();
                intent.setClassName(rateDialogConfig.packageName, rateDialogConfig.activityName);
                intent.setData(rateDialogConfig.uri);
                rateDialogConfig.activity.startActivityForResult(intent, 17);
                launched = true;
            } catch (Exception e) {
                LogUtils.logException("AdXGalleryDialog", "Exception from AD_GALLERY startActivity", e, true);
                launched = false;
            }
        } else {
            launched = false;
        }
        if (launched) {
            return;
        }
        // The counter only grows, so the ad sheet can appear once, on the third press, and only
        // when ads are not removed. On that press the method returns without opening the media.
        if (clickCount == 3 && !CameraUtils.isRemoveAdEnabled()) {
            AnalyticsHelper adAnalytics = AnalyticsHelper.INSTANCE;
            AnalyticsHelper.logFirstLevelEventWithDefaults(adAnalytics, "Rate_Feedback_AD", "AD_show", null, null, 0L, 28);
            AnalyticsHelper.logFirstLevelEventWithDefaults(adAnalytics, "Rate_Feedback_AD", "AD_gallery_show", null, null, 0L, 28);
            View sheetView = LayoutInflater.from(rateDialogConfig.activity).inflate(R.layout.ad_dialog_xgallery, null);
            CommonUtils.setDelayedClickListener(sheetView.findViewById(R.id.ib_close), 600L, new DismissOnClick(rateDialogConfig));
            TextView downloadButton = (TextView) sheetView.findViewById(R.id.button);
            downloadButton.setText(R.string.ad_free_download);
            CommonUtils.setDelayedClickListener(downloadButton, 600L, new OpenStoreOnClick(rateDialogConfig));
            TextView introTitle = (TextView) sheetView.findViewById(R.id.tv_intro_title);
            introTitle.post(new TextSelectRunnable(introTitle));
            BaseBottomSheetDialog sheet = new BaseBottomSheetDialog(rateDialogConfig.activity, 0);
            sheet.showSheet(true, true, sheetView, false, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The sheet is kept on the config so the close and store click handlers built from it
            // can reach it.
            rateDialogConfig.dialog = sheet;
            return;
        }
        try {
            // Uses the same request code 17 as the dedicated-app launch. A missing viewer app is
            // reported with a toast.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 17);
        } catch (Exception e) {
            LogUtils.logException("GalleryUtils", "Exception from ACTION_VIEW startActivity", e, true);
            ToastUtils.show(activity.getString(R.string.no_gallery_app), Toast.LENGTH_SHORT, ToastUtils.defaultStyle);
        }
    }

    /**
     * Reads EXIF from a second stream because the bitmap itself carries no orientation. The bitmap
     * passed in may be recycled, so callers must use only the returned one.
     */
    public static Bitmap applyExifOrientation(Context context, Bitmap bitmap, Uri uri) throws IOException {
        ExifInterface exif;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            exif = new ExifInterface(stream);
        }
        int rotation = 0;
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        boolean needsRotation = true;
        // Only pure 90, 180 and 270 rotations are handled. Mirrored and transposed orientations
        // are logged and the bitmap is returned unchanged.
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED && orientation != ExifInterface.ORIENTATION_NORMAL) {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            } else {
                LogUtils.reportError("GalleryUtils", "    unsupported exif orientation: " + orientation, false);
                needsRotation = false;
            }
        } else {
            needsRotation = false;
        }
        StringUtils.logInt("    exif orientation: ", rotation, "GalleryUtils");
        if (needsRotation) {
            LogUtils.logDebug("GalleryUtils", "    need to rotate bitmap due to exif orientation TAG");
            Matrix matrix = new Matrix();
            // createBitmap with a rotating matrix sizes the result to the rotated bounds. A
            // 4000x3000 bitmap with ROTATE_90 comes back as 3000x4000.
            matrix.setRotate(rotation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The source is recycled only when a distinct copy was produced, so the returned
            // bitmap is never a recycled one.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        return bitmap;
    }

    public static void updateGalleryIcon(Activity activity, Bitmap bitmap) {
        LogUtils.logDebug("GalleryUtils", "updateGalleryIcon: " + bitmap);
        // Glide refuses to start a load for a destroyed activity, so finishing or destroyed
        // activities are skipped. The cast requires the camera activity that owns galleryButton.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap().load(bitmap).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .placeholder(R.drawable.ic_gallery_ph);
            // Shared request options, created once
            request.apply(RequestOptions.circleCropTransform()).into(((Camera14Activity) activity).galleryButton);
        }
    }
}
