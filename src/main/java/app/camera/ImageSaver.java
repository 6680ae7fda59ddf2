/*
 * Saves each shot off the UI thread. saveImages snapshots every setting that affects processing
 * into a Request on the calling thread, then queues a job on the image queue. By mode, HDR and DRO
 * decode and tone-map, while other modes write the camera bytes unchanged or first decode and
 * crop, mirror, level, stamp or collect them for a collage. saveJpeg writes each image to a SAF
 * document, a MediaStore row or a file, fixes its EXIF and announces it. The image meant for the
 * screen updates the thumbnail and sets request.review.
 */
package app.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.pridenix.camerax.max.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.analytics.EventLogger;
import app.camera.panorama.PhotoManager;
import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

/**
 * Saves the JPEGs the camera delivers, off the UI thread through the image queue: as they are,
 * or decoded and processed (HDR/DRO, square crop, mirror, auto-level, stamp, collage) and encoded again. The
 * file goes where GalleryRepository says (SAF folder, MediaStore or a file), then the last
 * images, the gallery thumbnail and the photo review are updated.
 */
public class ImageSaver {
    private static final String TAG = "ImageSaver";
    /**
     * This quality applies only to re-encoded images, while untouched bytes keep the camera's own
     * compression.
     */
    private static final int JPEG_QUALITY = 95;
    /**
     * These tags are copied from the camera's JPEG onto a re-encoded one, because encode produces
     * bytes without them. Orientation is set separately.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY,
            ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE,
    };

    public final CameraSettings settings;
    public final ImageQueue queue;
    public final HdrProcessor hdrProcessor;
    public final ImageProcessor imageProcessor;
    /** While set, results are saved but the screen (thumbnail, review) is not updated. Guarded by this. */
    public boolean paused;

    public ImageSaver(CameraSettings settings, ImageQueue queue) {
        this.settings = settings;
        this.queue = queue;
        this.hdrProcessor = new HdrProcessor(settings.context);
        this.imageProcessor = new ImageProcessor();
    }

    /**
     * Queues one shot: a single JPEG, or the bracket of an HDR or expo-bracketing photo. The
     * settings that decide the processing are read now, on the calling thread.
     */
    public void saveImages(List<byte[]> jpegs, Date date) {
        // The list is copied, so later changes to the caller's list do not reach the queued job.
        final Request request = new Request(new ArrayList<>(jpegs), date);
        ShootingState shooting = settings.shootingState;
        synchronized (shooting) {
            // The shot is counted before it is queued, so the screen sees it as outstanding at
            // once. The job's finally block always takes the count back, even if save throws.
            shooting.remainingImages++;
        }
        LogUtils.logDebug(TAG, "queue " + jpegs.size() + " image(s), mode " + request.mode);
        queue.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    save(request);
                } finally {
                    ShootingState shooting = settings.shootingState;
                    synchronized (shooting) {
                        shooting.remainingImages--;
                    }
                    // This runs on the worker thread, while the refresh itself is posted to the
                    // main thread.
                    onQueueChanged();
                    // Posted after the count went down, so the review sees this shot as done.
                    if (request.review) {
                        ThreadUtils.MAIN_HANDLER.post(new PhotoPreviewTask(shooting));
                    }
                }
            }
        });
        // Signals the newly queued job from the calling thread, so the screen can show it as
        // waiting.
        onQueueChanged();
    }

    /**
     * Blocks until every queued shot is saved.
     */
    public void waitUntilDone() {
        queue.waitUntilDone();
    }

    /** What one shot needs, read when it was taken. */
    private final class Request {
        final List<byte[]> jpegs;
        final Date date;
        final CameraSettings.PhotoMode mode;
        final boolean mirror;
        final boolean autoLevel;
        final double levelAngle;
        final List<String> stamp;
        final Location location;
        final String collageType;
        final String moduleName;
        /** Square mode: the centre square of the picture is kept (the camera may have no 1:1 size). */
        final boolean square;
        /** Logged with the shot, as PhotoManager logs the click. */
        final boolean frontFacing;
        /** Set on the queue thread when the saved image is to be offered for review. */
        boolean review;

        Request(List<byte[]> jpegs, Date date) {
            this.jpegs = jpegs;
            this.date = date;
            PhotoManager photoManager = settings.photoManager;
            SpUtils prefs = settings.preferences;
            mode = settings.getPhotoMode();
            boolean front = settings.isFrontFacing();
            // Mirroring applies only to front-camera photos whose mirror preference holds its
            // photo value, which is also the default.
            mirror = front && "preference_front_camera_mirror_photo".equals(prefs.getString("preference_front_camera_mirror", "preference_front_camera_mirror_photo"));
            // Levelling needs the setting, device support and a current preview angle. The angle
            // is read now, so later movement does not affect this shot.
            autoLevel = settings.isAutoLevelEnabled() && photoManager.supportsAutoStabilise && photoManager.preview.hasLevelAngle;
            // An unmirrored front image shows the tilt the other way round.
            levelAngle = front && !mirror ? -photoManager.preview.levelAngle : photoManager.preview.levelAngle;
            // The location is read once here and used for both the GPS stamp line and the EXIF
            // GPS.
            location = settings.getLocation();
            stamp = new ArrayList<>();
            if ("preference_stamp_yes".equals(prefs.getString("preference_stamp", "preference_stamp_no"))) {
                String dateStamp = StampFormatter.formatDate(prefs.getString("preference_stamp_dateformat", "preference_stamp_dateformat_default"), date);
                String timeStamp = StampFormatter.formatTime(prefs.getString("preference_stamp_timeformat", "preference_stamp_timeformat_default"), date);
                // trim drops the joining space when one format yields nothing, and an empty result
                // adds no line. The date line comes first, so it is drawn above the GPS line.
                String dateTime = (dateStamp + " " + timeStamp).trim();
                if (!dateTime.isEmpty()) {
                    stamp.add(dateTime);
                }
                if (location != null) {
                    String gps = photoManager.stampFormatter.formatStamp(prefs.getString("preference_stamp_gpsformat", "preference_stamp_gpsformat_default"),
                            "preference_units_distance_m", true, location, false, 0.0);
                    if (!gps.isEmpty()) {
                        stamp.add(gps);
                    }
                }
            }
            // null means no collage, while any string, including the none value, sends bitmaps to
            // the collage in saveBitmap.
            collageType = settings.isCollageMode() ? prefs.getString("preference_collage_type", "preference_collage_none") : null;
            // A scene mode name takes precedence over the module name, and both the square check
            // and the success event use it.
            moduleName = photoManager.sceneMode != null ? photoManager.sceneMode : settings.getCurrentModuleName();
            square = "Square".equals(moduleName);
            frontFacing = front;
        }

        /**
         * A false result means the camera bytes are written as they are, with no decode or
         * re-encode.
         */
        boolean needsBitmap() {
            return mirror || autoLevel || !stamp.isEmpty() || collageType != null || square;
        }
    }

    /** Where one image went. */
    private static final class Saved {
        final Uri uri;
        final File file;
        final CameraSettings.LastImagesType type;

        Saved(Uri uri, File file, CameraSettings.LastImagesType type) {
            this.uri = uri;
            this.file = file;
            this.type = type;
        }
    }

    private void save(Request request) {
        List<byte[]> jpegs = request.jpegs;
        // Last images are reset for every shot, so they end up holding only this shot's images.
        settings.lastImages.clear();
        boolean success = true;
        try {
            switch (request.mode) {
                case HDR:
                case DRO: {
                    List<Bitmap> bracket = new ArrayList<>();
                    // HDR decodes every frame, while DRO decodes only the middle one, so
                    // processHdr gets a bracket of one and only applies the curve.
                    if (request.mode == CameraSettings.PhotoMode.HDR) {
                        for (byte[] jpeg : jpegs) {
                            addDecoded(bracket, jpeg);
                        }
                    } else {
                        addDecoded(bracket, jpegs.get(jpegs.size() / 2));
                    }
                    // Every frame failed to decode, so there is nothing to save.
                    if (bracket.isEmpty()) {
                        success = false;
                        break;
                    }
                    Bitmap bitmap = hdrProcessor.processHdr(bracket);
                    String suffix = request.mode == CameraSettings.PhotoMode.HDR ? "_HDR" : "_DRO";
                    // The middle camera JPEG supplies the EXIF that is copied onto the result.
                    success = saveBitmap(request, bitmap, jpegs.get(jpegs.size() / 2), suffix, true);
                    break;
                }
                default: {
                    // A single frame in bracketing mode is saved like a normal photo, without a
                    // suffix.
                    boolean bracketing = request.mode == CameraSettings.PhotoMode.EXPO_BRACKETING && jpegs.size() > 1;
                    for (int i = 0; i < jpegs.size(); i++) {
                        String suffix = bracketing ? "_EXP" + i : "";
                        // Of a bracket, the middle (normal) exposure is the one to review.
                        boolean share = !bracketing || i == jpegs.size() / 2;
                        byte[] jpeg = jpegs.get(i);
                        if (request.needsBitmap()) {
                            Bitmap bitmap = imageProcessor.decode(jpeg);
                            // &= does not short-circuit, so a failed frame does not stop later
                            // frames from being saved, and any single failure marks the whole shot
                            // as failed.
                            success &= bitmap != null && saveBitmap(request, bitmap, jpeg, suffix, share);
                        } else {
                            success &= saveJpeg(request, jpeg, jpeg, false, suffix, share) != null;
                        }
                    }
                    break;
                }
            }
        } catch (OutOfMemoryError e) {
            // Caught here so the user sees the failure toast, whereas other throwables reach the
            // queue's own handler without one.
            LogUtils.logException(TAG, "out of memory while processing the photo", e, true);
            success = false;
        }
        if (!success) {
            LogUtils.reportError(TAG, "failed to save photo", false);
            // A toast must be shown on the UI thread, and this code runs on the queue worker.
            settings.photoManager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(settings.photoManager.activity, R.string.failed_to_save_photo, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void addDecoded(List<Bitmap> bracket, byte[] jpeg) {
        Bitmap bitmap = imageProcessor.decode(jpeg);
        if (bitmap != null) {
            bracket.add(bitmap);
        }
    }

    /**
     * Square crop, mirror, level, stamp, then either adds the bitmap to the collage or saves it. Recycles the
     * bitmap.
     */
    private boolean saveBitmap(Request request, Bitmap bitmap, byte[] original, String suffix, boolean share) {
        // Crop, mirror and level run before the stamp, so the text is never flipped, rotated or
        // cut off.
        if (request.square) {
            bitmap = imageProcessor.cropSquare(bitmap);
        }
        if (request.mirror) {
            bitmap = imageProcessor.mirror(bitmap);
        }
        if (request.autoLevel) {
            bitmap = imageProcessor.autoLevel(bitmap, request.levelAngle);
        }
        imageProcessor.drawStamp(bitmap, request.stamp);
        if (request.collageType != null) {
            CollageHelper collage = settings.shootingState.collage;
            collage.setCollageType(request.collageType);
            collage.addPendingBitmap(bitmap);
            // If the collage did not keep this bitmap it is recycled now; if it did, the collage
            // owns it.
            if (!collage.bitmaps.contains(bitmap)) {
                bitmap.recycle();
            }
            settings.collageIndex++;
            // While frames are still missing, the shot counts as a success with nothing written,
            // no last image and no review.
            if (collage.isPending()) {
                LogUtils.logDebug(TAG, "collage frame " + settings.collageIndex + " of " + collage.expectedCount);
                return true;
            }
            // The last frame completed the collage, so the counter restarts and the combined
            // bitmap is saved in place of this frame.
            settings.collageIndex = 0;
            bitmap = collage.getCollageBitmap();
            if (bitmap == null) {
                return false;
            }
        }
        byte[] jpeg = imageProcessor.encode(bitmap, JPEG_QUALITY);
        // The bitmap is recycled right after encoding, since only the JPEG bytes are needed from
        // here on.
        bitmap.recycle();
        return saveJpeg(request, jpeg, original, true, suffix, share) != null;
    }

    /**
     * Writes the bytes to the save location, fixes the EXIF (copied from the camera's JPEG when
     * re-encoded, GPS when there is a location), announces the image and updates the screen.
     */
    private Saved saveJpeg(Request request, byte[] jpeg, byte[] original, boolean processed, String suffix, boolean share) {
        GalleryRepository storage = settings.storage;
        ContentResolver resolver = settings.context.getContentResolver();
        Saved saved = null;
        ContentValues values = null;
        try {
            // SAF is used whenever it is set. Otherwise Android 10 and later insert a MediaStore
            // row and older versions write a plain file.
            if (storage.isUsingSAF()) {
                Uri uri = storage.createOutputMediaFileSAF(GalleryRepository.MEDIA_TYPE_IMAGE, suffix, "jpg", request.date);
                saved = new Saved(uri, null, CameraSettings.LastImagesType.SAF);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, storage.createMediaFilename(GalleryRepository.MEDIA_TYPE_IMAGE, suffix, 0, ".jpg", request.date));
                values.put(MediaStore.Images.Media.DATE_TAKEN, request.date.getTime());
                values.put(MediaStore.Images.Media.MIME_TYPE, storage.getMimeType("jpg"));
                // A re-encoded image is already upright, so its orientation is 0, while untouched
                // camera bytes report their EXIF turn, such as 90.
                values.put(MediaStore.Images.Media.ORIENTATION, processed ? 0 : ImageProcessor.exifRotation(jpeg));
                values.put(MediaStore.Images.Media.RELATIVE_PATH, storage.getSaveRelativeFolder());
                // IS_PENDING keeps the row hidden from other apps until the bytes and EXIF are
                // written, and it is cleared after writeExif below.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                if (config.media.store.image.SaveOptions.includeSize) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    // A bounds-only decode reads the size without allocating any pixels.
                    BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
                    values.put(MediaStore.Images.Media.WIDTH, bounds.outWidth);
                    values.put(MediaStore.Images.Media.HEIGHT, bounds.outHeight);
                }
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                if (uri == null) {
                    throw new IOException("MediaStore insert failed");
                }
                saved = new Saved(uri, null, CameraSettings.LastImagesType.MEDIASTORE);
            } else {
                File file = storage.createOutputMediaFile(GalleryRepository.MEDIA_TYPE_IMAGE, suffix, "jpg", request.date);
                saved = new Saved(null, file, CameraSettings.LastImagesType.FILE);
            }
            LogUtils.logDebug(TAG, "save to: " + (saved.file != null ? saved.file : saved.uri));
            // A file is opened directly, while a SAF or MediaStore Uri goes through the resolver,
            // which may return null.
            try (OutputStream out = saved.file != null ? new FileOutputStream(saved.file) : resolver.openOutputStream(saved.uri)) {
                if (out == null) {
                    throw new IOException("no output stream for " + saved.uri);
                }
                out.write(jpeg);
            }
            // EXIF failures are logged inside writeExif and do not fail the save.
            writeExif(saved, original, processed, request);
            if (saved.type == CameraSettings.LastImagesType.MEDIASTORE) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(saved.uri, values, null, null);
            }
        } catch (IOException | SecurityException | IllegalArgumentException | IllegalStateException e) {
            // On any write failure the partly written target is removed, and null tells the caller
            // the image failed. Such an image is neither announced nor recorded.
            LogUtils.logException(TAG, "failed to write photo", e, true);
            if (saved != null) {
                discard(saved, resolver);
            }
            return null;
        }
        announce(saved, storage);
        onSaved(request, saved, jpeg, processed, share);
        return saved;
    }

    private void discard(Saved saved, ContentResolver resolver) {
        try {
            if (saved.file != null) {
                saved.file.delete();
            } else if (saved.type == CameraSettings.LastImagesType.MEDIASTORE) {
                resolver.delete(saved.uri, null, null);
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to remove the partial photo", e, false);
        }
    }

    private void announce(Saved saved, GalleryRepository storage) {
        // Each storage type has its own way of making the gallery see the new image.
        switch (saved.type) {
            case FILE:
                storage.broadcastFile(saved.file, true, false, true);
                break;
            case SAF:
                storage.onSafImageSaved();
                storage.broadcastUri(saved.uri, true, false, true, false);
                break;
            default:
                storage.announceUri(saved.uri, true, false);
                storage.onMediaStoreImageSaved(saved.uri);
                break;
        }
    }

    private void writeExif(Saved saved, byte[] original, boolean processed, Request request) {
        // Untouched camera bytes already carry the camera's EXIF, so they are reopened only to add
        // GPS.
        if (!processed && request.location == null) {
            return;
        }
        ParcelFileDescriptor pfd = null;
        try {
            ExifInterface exif;
            if (saved.file != null) {
                exif = new ExifInterface(saved.file.getAbsolutePath());
            } else {
                // The rw mode lets ExifInterface rewrite the tags inside the saved document.
                pfd = settings.context.getContentResolver().openFileDescriptor(saved.uri, "rw");
                if (pfd == null) {
                    return;
                }
                exif = new ExifInterface(pfd.getFileDescriptor());
            }
            if (processed) {
                ExifInterface source = new ExifInterface(new ByteArrayInputStream(original));
                for (String tag : EXIF_TAGS) {
                    String value = source.getAttribute(tag);
                    if (value != null) {
                        exif.setAttribute(tag, value);
                    }
                }
                // The pixels were turned upright during decode, so the copied data must not
                // request another rotation.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL));
            }
            // GPS data already in the EXIF is kept, and the location is written only where none
            // exists.
            if (request.location != null && exif.getLatLong() == null) {
                exif.setGpsInfo(request.location);
            }
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            LogUtils.logException(TAG, "failed to write exif", e, false);
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Records the image as a last image; for the image to share, counts the shot and (unless
     * paused) shows its thumbnail on the gallery button and offers the review.
     */
    private void onSaved(Request request, Saved saved, byte[] jpeg, boolean processed, boolean share) {
        String path = saved.file != null ? saved.file.getAbsolutePath() : null;
        // Every saved image becomes a last image, shared or not, and share marks the one to offer.
        settings.addLastImage(new CameraSettings.LastImageEntry(saved.uri, path, share), saved.type);
        if (!share) {
            return;
        }
        EventLogger.recordShootSuccess(request.moduleName, request.frontFacing);
        CameraUtils.createHelper(settings.context).prefs.edit().putBoolean("whether_shoot", true).apply();
        boolean isPaused;
        synchronized (this) {
            // paused is read under this lock, which is the same one that guards it.
            isPaused = paused;
        }
        if (isPaused) {
            return;
        }
        Bitmap thumbnail = thumbnail(jpeg, processed);
        if (thumbnail != null) {
            // The thumbnail is decoded here on the worker, and only handing it to the screen runs
            // on the main thread.
            ThreadUtils.MAIN_HANDLER.post(new ThumbnailRefresher(settings, thumbnail));
        }
        // The queued job's finally block reads this after save returns on the same thread, then
        // posts the review.
        request.review = true;
    }

    /**
     * About 256 pixels wide, turned upright.
     */
    private static Bitmap thumbnail(byte[] jpeg, boolean processed) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sample = 1;
        // The sample size doubles while the result stays at least 256 wide. A 4000-wide image
        // gives sample 8 and a 500-pixel thumbnail, so large images land between 256 and 511
        // pixels wide.
        while (options.outWidth / (sample * 2) >= 256) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // Processed bytes are already upright, while camera bytes are turned by their EXIF.
        int rotation = processed ? 0 : ImageProcessor.exifRotation(jpeg);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the source itself, and the original is recycled only when a
            // separate copy exists.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * Tells the photo module on the UI thread that the queue changed.
     */
    private void onQueueChanged() {
        final PhotoManager photoManager = settings.photoManager;
        // imageQueueChanged runs on the main thread whichever thread calls this.
        ThreadUtils.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                photoManager.imageQueueChanged();
            }
        });
    }
}
