/*
 * Handles the bitmap produced by a thumbnail load on the camera screen. It clears the repository's
 * pending URI, then shows either the circular thumbnail or the placeholder icon on the gallery
 * button.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;

import app.lifecycle.Callback;
import app.lifecycle.log.LogUtils;

import app.camera.GalleryRepository;

public final class ThumbnailCallback implements Callback {
    public final Activity activity;
    public final GalleryRepository galleryRepository;

    @Override // app.lifecycle.Callback
    public final void onResult(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // After a load, openGallery goes back to the repository's latest entry instead of a
            // stale pending URI.
            galleryRepository.pendingUri = null;
            if (bitmap != null) {
                LogUtils.logDebug("GalleryUtils", "set gallery button to thumbnail");
                GalleryUtils.updateGalleryIcon(activity, bitmap);
            } else if (activity.getResources().getIdentifier("ic_gallery_ph", "drawable", activity.getPackageName()) > 0) {
                LogUtils.logDebug("GalleryUtils", "set gallery button to blank");
                ImageButton imageButton = ((Camera14Activity) activity).galleryButton;
                // Clearing the bitmap first drops the button's reference to the old thumbnail
                // before the resource is set.
                imageButton.setImageBitmap(null);
                imageButton.setImageResource(R.drawable.ic_gallery_ph);
                imageButton.setPadding(imageButton.getPaddingLeft(), imageButton.getPaddingTop(), imageButton.getPaddingRight(), imageButton.getPaddingBottom());
            }
        }
    }

    public ThumbnailCallback(Activity activity, GalleryRepository galleryRepository) {
        this.activity = activity;
        this.galleryRepository = galleryRepository;
    }
}
