/*
 * Gathers the photo module's per-session state and its reads and writes of the user's camera
 * settings. The constructor builds the storage, the image queue and the saver that works on it,
 * the shooting state, the location supplier and the overlay drawer, all tied to PhotoManager's
 * activity. Mode questions read shared preferences on every call. Per-camera keys combine the
 * current camera id with captureMode, so changing either switches which stored value is seen.
 * Saved images are appended to lastImages, which getLastImage searches newest first and trashImage
 * prunes after deleting a file, document or MediaStore row.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.camera.control.DrawPreview;
import app.camera.device.CameraDevice;
import app.camera.panorama.PhotoManager;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.photo.review.PhotoReviewDialog;

/**
 * The camera's application interface: per-session state and the user's camera settings for the
 * photo module. It owns the storage, the image saver and its queue, the shooting state, the last
 * saved images, the location supplier and the overlay drawer, answers the mode questions the
 * screens ask, and moves a reviewed photo to the trash.
 */
public class CameraSettings {
    private static final String TAG = "MyApplicationInterface";

    /**
     * Stored by constant name in "preference_photo_mode". getPhotoMode maps any unknown stored
     * name back to STANDARD.
     */
    public enum PhotoMode {STANDARD, DRO, HDR, EXPO_BRACKETING}

    /** Where the last images were saved. */
    public enum LastImagesType {FILE, SAF, MEDIASTORE}

    /**
     * One saved image of the last shot: a uri (SAF or MediaStore, or a file once scanned) and/or
     * a file path. share marks the image to review and share.
     */
    public static class LastImageEntry {
        /**
         * Left non-final so the uri can be set after the entry is created. trashImage matches
         * entries by uri or by path.
         */
        public Uri uri;
        public final String path;
        public final boolean share;

        public LastImageEntry(Uri uri, String path, boolean share) {
            this.uri = uri;
            this.path = path;
            this.share = share;
        }
    }

    /**
     * What the review of a photo needs to delete it again: where it was saved.
     */
    public static class PreviewSettings {
        public final LastImagesType type;

        public PreviewSettings(LastImagesType type) {
            this.type = type;
        }
    }

    public static class QueueState {
        /** Set while saved images are still queued. */
        public boolean dirty;
    }

    public final PhotoManager photoManager;
    public final Context context;
    public final SpUtils preferences;
    public final GalleryRepository storage;
    public final ShootingState shootingState;
    public final ImageQueue imageQueue;
    public final ImageSaver imageSaver;
    public final LocationSupplier locationSupplier;
    public final DrawPreview drawPreview;
    public final QueueState queueState = new QueueState();
    /**
     * Single add and get calls lock internally, but walking the list needs the list's own lock, as
     * getLastImage and trashImage take it; otherwise a concurrent add could disturb the index
     * loop.
     */
    public final List<LastImageEntry> lastImages = Collections.synchronizedList(new ArrayList<LastImageEntry>());
    /**
     * Volatile so a write on one thread is seen on others. addLastImage updates it together with
     * previewSettings.
     */
    public volatile LastImagesType lastImagesType = LastImagesType.FILE;
    public volatile PreviewSettings previewSettings = new PreviewSettings(LastImagesType.FILE);
    public PhotoReviewDialog photoReviewDialog;

    public int defaultCameraId;
    /** Second part of the per-camera flash, focus and resolution keys. */
    public int captureMode;
    /** Collage frames taken so far. */
    public int collageIndex;
    public int pendingOperation;
    public int previewState;
    /** The file or uri of the video being recorded (for its subtitles). */
    public File saveFile;
    public Uri lastVideoFileUri;

    /**
     * isLocked treats this flag like a capture in progress.
     */
    private boolean switching;

    public CameraSettings(PhotoManager photoManager) {
        this.photoManager = photoManager;
        this.context = photoManager.activity;
        this.preferences = SpUtils.getDefault();
        this.storage = new GalleryRepository(context);
        this.shootingState = new ShootingState(photoManager);
        this.imageQueue = new ImageQueue();
        // The saver receives this object and the queue built on the line before, so imageQueue
        // must be assigned before imageSaver.
        this.imageSaver = new ImageSaver(this, imageQueue);
        this.locationSupplier = new LocationSupplier(context);
        this.drawPreview = new DrawPreview();
    }

    /**
     * A JPEG from the camera: queued for saving.
     */
    public boolean onPictureTaken(byte[] data, Date date) {
        LogUtils.logDebug(TAG, "onPictureTaken");
        // The single JPEG is wrapped as a one-element list because the saver takes a batch. The
        // result is always true because the work is only queued here.
        imageSaver.saveImages(Collections.singletonList(data), date);
        return true;
    }

    public boolean isQueueIdle() {
        // Locks shootingState so the read pairs with any writer that locks the same object.
        synchronized (shootingState) {
            return shootingState.remainingImages == 0;
        }
    }

    /**
     * The newest last image with the given share flag, or null.
     */
    public LastImageEntry getLastImage(boolean share) {
        synchronized (lastImages) {
            // Walks from the end because entries are appended in save order, so the first match is
            // the newest.
            for (int i = lastImages.size() - 1; i >= 0; i--) {
                LastImageEntry entry = lastImages.get(i);
                if (entry.share == share) {
                    return entry;
                }
            }
        }
        return null;
    }

    public void addLastImage(LastImageEntry entry, LastImagesType type) {
        lastImages.add(entry);
        lastImagesType = type;
        // A fresh PreviewSettings is built each time because its type is final, and a review may
        // still hold the previous object.
        previewSettings = new PreviewSettings(type);
    }

    /**
     * The module the screen starts in.
     */
    public String getStartModuleName() {
        // Starts in whichever module was last stored, or "Photo" when none was.
        return getCurrentModuleName();
    }

    /**
     * Location updates run only while the screen is resumed.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            // Pausing drops the listeners and their cached fixes. Resuming re-reads
            // "preference_location" and registers again only if it is on.
            locationSupplier.freeLocationListeners();
        } else {
            locationSupplier.setupLocationListener();
        }
    }

    public String getCurrentModuleName() {
        return preferences.getString("preference_curr_module_name", "Photo");
    }

    private String getActiveModuleName() {
        // A scene mode set on the PhotoManager overrides the stored module name, so isVideoMode
        // follows it.
        return photoManager.sceneMode != null ? photoManager.sceneMode : getCurrentModuleName();
    }

    public boolean isVideoMode() {
        String mode = getActiveModuleName();
        // Only these two exact names count as video; any other module name, including an unknown
        // one, counts as photo mode.
        return "Video".equals(mode) || "Short video".equals(mode);
    }

    public boolean isPhotoMode() {
        return !isVideoMode();
    }

    public boolean isCollageEnabled() {
        return preferences.getBoolean("preference_collage", false);
    }

    public boolean isCollageMode() {
        // Collage needs the switch on, a photo module, and a type other than
        // "preference_collage_none". An unset type counts as none.
        return isCollageEnabled() && !isVideoMode()
                && !"preference_collage_none".equals(preferences.getString("preference_collage_type", "preference_collage_none"));
    }

    public boolean isAutoLevelEnabled() {
        return preferences.getBoolean("preference_auto_stabilise", false);
    }

    public boolean isHdrEnabled() {
        return getPhotoMode() == PhotoMode.HDR;
    }

    /**
     * Filters and effects are offered only in the standard photo mode.
     */
    public boolean isFilterEnabled() {
        return getPhotoMode() == PhotoMode.STANDARD;
    }

    public boolean isPolishEnabled() {
        return preferences.getInt("key_polish_filter", 0) != 0;
    }

    public boolean isBurstActive() {
        // The burst value "1", also the default, means single shots; any other stored value counts
        // as burst.
        return !"1".equals(preferences.getString("preference_burst_mode", "1"));
    }

    /**
     * A photo, burst, timer or video is in progress.
     */
    public boolean isBusy() {
        // False while there is no preview.
        return photoManager.preview != null && photoManager.preview.isCapturing();
    }

    /**
     * Busy, or the camera is being switched.
     */
    public boolean isLocked() {
        return switching || isBusy();
    }

    public boolean isFrontFacing() {
        // False without a preview. Otherwise the preview's camera list is asked for the facing of
        // the current camera id.
        return photoManager.preview != null
                && photoManager.preview.cameraIdList.getFacing(photoManager.getCameraId()) == CameraDevice.CameraFacing.FACING_FRONT;
    }

    /**
     * Front-camera photos are saved mirrored ("preference_front_camera_mirror_photo", also when
     * unset: the settings toggle reads unset as mirrored).
     */
    public boolean isMirrored() {
        return isFrontFacing() && "preference_front_camera_mirror_photo".equals(
                preferences.getString("preference_front_camera_mirror", "preference_front_camera_mirror_photo"));
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public PhotoMode getPhotoMode() {
        String value = preferences.getString("preference_photo_mode", PhotoMode.STANDARD.name());
        // valueOf matches constant names exactly and case-sensitively, so a stored "hdr" or a
        // removed mode falls back to STANDARD instead of throwing.
        try {
            return PhotoMode.valueOf(value);
        } catch (IllegalArgumentException e) {
            return PhotoMode.STANDARD;
        }
    }

    public void setPhotoMode(PhotoMode mode) {
        preferences.putString("preference_photo_mode", mode.name());
    }

    public String getCameraId() {
        // The numeric id as a string, the form the key helpers below take.
        return String.valueOf(photoManager.getCameraId());
    }

    public String getFlashMode() {
        // Keyed by camera id and captureMode, so each camera and capture mode keeps its own flash;
        // unset means "flash_off".
        return preferences.getString(CameraUtils.flashValueKey(getCameraId(), captureMode), "flash_off");
    }

    /**
     * The stored focus mode for video or photo; "" when none was chosen.
     */
    public String getFocusMode(boolean isVideo) {
        // The key helper's third argument is true for photo, so photo and video keep separate
        // focus modes per camera and captureMode.
        return preferences.getString(CameraUtils.focusValueKey(getCameraId(), captureMode, !isVideo), "");
    }

    public String getIso() {
        return preferences.getString("preference_iso", "auto");
    }

    public void setIso(String iso) {
        preferences.putString("preference_iso", iso);
    }

    public String getWhiteBalance() {
        return preferences.getString(CameraUtils.whiteBalancePrefKey(getCameraId()), "auto");
    }

    public String getSceneMode() {
        return preferences.getString(CameraUtils.sceneModePrefKey(getCameraId()), "auto");
    }

    /**
     * The aspect ratio chosen for this camera ("16:9", "4:3", "1:1", "Full").
     */
    public String getPreferredRatio(String defaultRatio) {
        // The key always names the "Photo" module with the numeric camera id, so every module
        // reads the photo ratio of the current camera. defaultRatio is returned when none is
        // stored.
        return preferences.getString(CameraUtils.cameraScaleKey("Photo", photoManager.getCameraId()), defaultRatio);
    }

    public String getVideoQuality() {
        // Empty when no quality is stored for this camera id.
        return preferences.getString(CameraUtils.videoQualityKey(photoManager.getCameraId()), "");
    }

    public void setVideoQuality(String quality) {
        preferences.putString(CameraUtils.videoQualityKey(photoManager.getCameraId()), quality);
    }

    /**
     * The current location when "preference_location" is on and one is known.
     */
    public Location getLocation() {
        // Checked on every call, so turning the setting off hides the location at once, even while
        // listeners still run.
        if (!preferences.getBoolean("preference_location", false)) {
            return null;
        }
        return locationSupplier.getLocation();
    }

    /**
     * Deletes a reviewed photo where it was saved, and tells the media store about it.
     */
    public void trashImage(PreviewSettings item, Uri uri, String path) throws IOException {
        LogUtils.logDebug(TAG, "trashImage: " + item.type + " " + uri + " " + path);
        ContentResolver resolver = context.getContentResolver();
        // The SAF branch needs a uri. A SAF item without one falls through to the path branch, as
        // does a MediaStore item with a null uri.
        if (item.type == LastImagesType.SAF && uri != null) {
            // Resolved from the document id so the deleted file can be rescanned. Documents
            // outside primary storage give null and skip the scan.
            File file = storage.getFileFromDocumentUri(uri, false);
            if (DocumentsContract.deleteDocument(resolver, uri)) {
                if (file != null) {
                    storage.broadcastFile(file, false, false, true);
                }
            } else {
                LogUtils.reportError(TAG, "failed to delete " + uri, false);
            }
        } else if (item.type == LastImagesType.MEDIASTORE && uri != null) {
            // The row itself is removed, so no scan follows.
            resolver.delete(uri, null, null);
        } else if (path != null) {
            File file = new File(path);
            // A failed delete is reported but does not throw, and the steps below still run.
            if (file.delete()) {
                storage.broadcastFile(file, false, false, true);
            } else {
                LogUtils.reportError(TAG, "failed to delete " + file, false);
            }
        }
        // Cleared in every case, so the gallery button does not point at media that was just
        // deleted.
        storage.pendingUri = null;
        synchronized (lastImages) {
            // Walks backwards so removing index i does not shift entries still to be checked.
            // Every entry matching the uri or the path is removed, not just the first.
            for (int i = lastImages.size() - 1; i >= 0; i--) {
                LastImageEntry entry = lastImages.get(i);
                if ((uri != null && uri.equals(entry.uri)) || (path != null && path.equals(entry.path))) {
                    lastImages.remove(i);
                }
            }
        }
    }

    /**
     * Network and GPS location updates while location is stored with photos.
     */
    public static class LocationSupplier {
        private final Context context;
        /**
         * Non-null exactly while updates are registered; setupLocationListener uses it to avoid
         * registering twice.
         */
        private LocationListener[] listeners;
        /**
         * Volatile because the listeners write on the main looper while getLocation may be called
         * from another thread.
         */
        private volatile Location networkLocation;
        private volatile Location gpsLocation;

        public LocationSupplier(Context context) {
            this.context = context;
        }

        /**
         * Starts the updates when "preference_location" is on and stops them when it is off.
         * Returns false only when location should be stored but no location permission is held.
         */
        public boolean setupLocationListener() {
            if (!SpUtils.getDefault().getBoolean("preference_location", false)) {
                freeLocationListeners();
                return true;
            }
            // Already registered: a repeated resume does not add a second pair of listeners.
            if (listeners != null) {
                return true;
            }
            // listeners is set only after this check, so a later call tries again once permission
            // is held.
            if (!PermissionHandler.hasLocationPermission(context, true)) {
                return false;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                // No location service means nothing to register, but it is not a missing
                // permission, so the result is still true.
                return true;
            }
            LocationListener network = new Listener(false);
            LocationListener gps = new Listener(true);
            // Stored before the requests, so freeLocationListeners removes both even if one
            // provider is absent or its request failed.
            listeners = new LocationListener[]{network, gps};
            request(manager, LocationManager.NETWORK_PROVIDER, network);
            request(manager, LocationManager.GPS_PROVIDER, gps);
            return true;
        }

        private static void request(LocationManager manager, String provider, LocationListener listener) {
            // A refused or invalid request is logged, and the other provider still gets its own
            // request.
            try {
                if (manager.getAllProviders().contains(provider)) {
                    // Providers the device lacks are skipped. Updates come at most once a second
                    // with no minimum distance, delivered on the main looper.
                    manager.requestLocationUpdates(provider, 1000L, 0.0f, listener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtils.logException(TAG, "failed to request " + provider + " location", e, false);
            }
        }

        public void freeLocationListeners() {
            if (listeners == null) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (LocationListener listener : listeners) {
                    manager.removeUpdates(listener);
                }
            }
            // The cached fixes are cleared too, so a location from before the pause is not
            // returned after it.
            listeners = null;
            networkLocation = null;
            gpsLocation = null;
        }

        /**
         * The GPS fix when there is one, else the network fix, else null.
         */
        public Location getLocation() {
            // Read once into a local so the GPS fix cannot become null between the check and the
            // return.
            Location gps = gpsLocation;
            return gps != null ? gps : networkLocation;
        }

        private final class Listener implements LocationListener {
            private final boolean gps;

            Listener(boolean gps) {
                this.gps = gps;
            }

            @Override
            public void onLocationChanged(Location location) {
                if (gps) {
                    gpsLocation = location;
                } else {
                    networkLocation = location;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // A disabled provider's fix is dropped, so getLocation falls back to the other
                // provider's fix.
                if (gps) {
                    gpsLocation = null;
                } else {
                    networkLocation = null;
                }
            }
        }
    }
}
