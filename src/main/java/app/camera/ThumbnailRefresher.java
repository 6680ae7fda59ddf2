/*
 * Runnable that refreshes the camera activity's gallery icon with a bitmap captured at
 * construction; running it later uses that same bitmap reference.
 */
package app.camera;

import android.graphics.Bitmap;

import app.lifecycle.log.LogUtils;
import app.gallery.GalleryUtils;

import java.util.Objects;

public final class ThumbnailRefresher implements Runnable {
    public final CameraSettings applicationInterface;
    public final Bitmap thumbnail;

    @Override
    public final void run() {
        // Throws NullPointerException if built without settings, before the icon is touched.
        Objects.requireNonNull(applicationInterface);
        LogUtils.logDebug("MyApplicationInterface", "updateThumbnail");
        GalleryUtils.updateGalleryIcon(applicationInterface.photoManager.activity, thumbnail);
    }

    public ThumbnailRefresher(CameraSettings applicationInterface, Bitmap bitmap) {
        this.applicationInterface = applicationInterface;
        this.thumbnail = bitmap;
    }
}
