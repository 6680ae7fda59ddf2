/*
 * Handles the end of a media scan for one saved file. It optionally adds the scanned uri to the
 * gallery and reports the scan to the repository. Then, if a listener is set and the activity is
 * not paused, it fills in the uri on matching recent-image entries of the camera settings.
 * Matching is by the file's absolute path and only touches entries whose uri is still null.
 */
package app.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.log.util.StringUtils;
import app.lifecycle.log.LogUtils;
import app.camera.panorama.ManagerRef;
import app.camera.panorama.PhotoManager;

import java.io.File;
import java.util.Objects;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{
    public final GalleryRepository storageUtils;
    public final boolean addToGallery;
    public final boolean setLastScanned;
    public final boolean isNewVideo;
    public final File file;

    @Override
    public final void onScanCompleted(String path, final Uri uri)
    {
        Objects.requireNonNull(storageUtils);
        LogUtils.logDebug("StorageUtils", "Scanned " + path + ":");
        LogUtils.logDebug("StorageUtils", "-> uri=" + uri);
        if (addToGallery)
        {
            storageUtils.addToGallery(uri);
        }
        // Runs for every scan, whether or not the file was added to the gallery, using the flags
        // captured at construction.
        storageUtils.onFileScanned(uri, setLastScanned, isNewVideo);
        if (storageUtils.listener != null)
        {
            // listener must be a ManagerRef, or this throws ClassCastException. While the
            // activity is paused, lastImages is left untouched and its entries keep a null uri.
            final PhotoManager photoManager = ((ManagerRef) storageUtils.listener).owner;
            if (!photoManager.activity.paused)
            {
                final CameraSettings cameraState = photoManager.cameraState;
                Objects.requireNonNull(cameraState);
                LogUtils.logDebug("MyApplicationInterface", "scannedFile");
                LogUtils.logDebug("MyApplicationInterface", "file: " + file);
                LogUtils.logDebug("MyApplicationInterface", "uri: " + uri);
                int index = 0;
                // Walks every entry rather than stopping at the first hit, so several entries
                // recorded with the same path all receive the uri.
                while (index < cameraState.lastImages.size())
                {
                    final CameraSettings.LastImageEntry lastImageEntry = cameraState.lastImages.get(index);
                    StringUtils.appendAndLog(StringUtils.newBuilder("compare to last_image: "), lastImageEntry.path, "MyApplicationInterface");
                    // Entries that already hold a uri keep it; a later scan of the same file never
                    // overwrites it.
                    if (lastImageEntry.uri == null)
                    {
                        // Reuses the path parameter as a scratch variable; matching is against the
                        // file's absolute path, not the path the scanner reported.
                        path = lastImageEntry.path;
                        if (path != null && path.equals(file.getAbsolutePath()))
                        {
                            StringUtils.logInt("updated last_image : ", index, "MyApplicationInterface");
                            lastImageEntry.uri = uri;
                        }
                    }
                    ++index;
                }
            }
        }
    }

    public MediaScanListener(final GalleryRepository storageUtils, final boolean addToGallery, final boolean setLastScanned, final boolean isNewVideo, final File file)
    {
        super();
        this.storageUtils = storageUtils;
        this.addToGallery = addToGallery;
        this.setLastScanned = setLastScanned;
        this.isNewVideo = isNewVideo;
        this.file = file;
    }
}
