/*
 * Background task that finds the newest media entry and returns a thumbnail bitmap for it, or
 * null. It gives up early without read-storage permission, while the keyguard is showing, or when
 * the repository has no entry. A cached bitmap under the entry's key is reused. Otherwise the
 * cache is emptied, a thumbnail is loaded from the SAF URI or from MediaStore, and it is rotated
 * on releases before Q. The result, even null, is stored in GalleryUtils.thumbnailCache under the
 * same key.
 */
package app.gallery;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.IOException;

import app.lifecycle.Callback;
import app.lifecycle.ResultTask;

import app.camera.PermissionHandler;
import app.camera.GalleryRepository;

import app.image.CommonUtils;
import app.log.util.StringUtils;
import app.lifecycle.log.LogUtils;

public final class ThumbnailLoader extends ResultTask {
    public final Activity activity;
    public final GalleryRepository galleryRepository;

    @Override // app.lifecycle.ResultTask
    public Object doInBackground() {
        Bitmap thumbnail = null;
        LogUtils.logDebug("GalleryUtils", "doInBackground");
        // The task yields null here, and a caller such as ThumbnailCallback then shows the
        // placeholder.
        if (!PermissionHandler.hasReadStoragePermission(this.activity)) {
            return null;
        }
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager counts as unlocked. Media is not read while the lock screen
        // restricts input.
        boolean isLocked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        StringUtils.logBoolean("is_locked?: ", isLocked, "GalleryUtils");
        if (isLocked) {
            return null;
        }
        GalleryRepository.MediaEntry latestEntry = galleryRepository.latestEntry();
        if (latestEntry == null) {
            return null;
        }
        // SAF entries are cached by their uri, MediaStore entries by their id
        Bitmap cached = GalleryUtils.thumbnailCache.get(!latestEntry.fromMediaStore ? latestEntry.uri : latestEntry.mediaId);
        // A recycled bitmap can still sit in the map, so it is treated as a miss and reloaded.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        // Every older bitmap is recycled before clearing, so the cache never holds more than the
        // entry about to be stored.
        for (Bitmap next : GalleryUtils.thumbnailCache.values()) {
            if (next != null) {
                next.recycle();
            }
        }
        GalleryUtils.thumbnailCache.clear();
        if (activity.getContentResolver() != null) {
            try {
                if (!latestEntry.fromMediaStore) {
                    if (latestEntry.isVideo) {
                        LogUtils.logDebug("GalleryUtils", "load thumbnail for video from SAF uri");
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        ParcelFileDescriptor parcelFileDescriptor = null;
                        try {
                            parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(latestEntry.uri, "r");
                            mediaMetadataRetriever.setDataSource(parcelFileDescriptor.getFileDescriptor());
                            // A negative time asks the retriever for any frame it considers
                            // representative, rather than a frame at a given position.
                            thumbnail = mediaMetadataRetriever.getFrameAtTime(-1L);
                        } catch (Exception e) {
                            LogUtils.logException("GalleryUtils", "failed to load video thumbnail", e, true);
                        } finally {
                            // Release and close run even after a failed read. Errors there are
                            // swallowed so the thumbnail, possibly null, still reaches the cache.
                            try {
                                mediaMetadataRetriever.release();
                            } catch (RuntimeException ignored) {
                            }
                            if (parcelFileDescriptor != null) {
                                try {
                                    parcelFileDescriptor.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        LogUtils.logDebug("GalleryUtils", "load thumbnail for photo from SAF uri");
                        // Uses sample factor 4 on top of display-fitted sampling and applies EXIF
                        // rotation, so this path is already upright.
                        thumbnail = GalleryUtils.decodeSampledBitmap(activity, latestEntry.uri, 4, false);
                    }
                } else if (latestEntry.isVideo) {
                    LogUtils.logDebug("GalleryUtils", "load thumbnail for video");
                    // MINI_KIND asks MediaStore for its small precomputed thumbnail by id.
                    thumbnail = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), latestEntry.mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                } else {
                    LogUtils.logDebug("GalleryUtils", "load thumbnail for photo");
                    thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), latestEntry.mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
            } catch (Exception e) {
                LogUtils.logException("GalleryUtils", "exif orientation exception", e, true);
            }
            // On Q and later no rotation is applied here. Below Q the entry's stored orientation
            // is applied to every loaded thumbnail, including the SAF photo decoded above.
            if (thumbnail != null && !CommonUtils.isAtLeastQ()) {
                StringUtils.appendIntAndLog(StringUtils.newBuilder("thumbnail orientation is "), latestEntry.orientation, "GalleryUtils");
                if (latestEntry.orientation != 0) {
                    LogUtils.logDebug("GalleryUtils", StringUtils.newBuilder("thumbnail size is ").append(thumbnail.getWidth()).append(" x ").append(thumbnail.getHeight()).toString());
                    Matrix matrix = new Matrix();
                    matrix.setRotate(latestEntry.orientation, thumbnail.getWidth() * 0.5f, thumbnail.getHeight() * 0.5f);
                    try {
                        // Example: a 512x384 thumbnail with orientation 90 becomes 384x512. On
                        // failure the unrotated thumbnail is kept.
                        Bitmap rotated = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                        if (rotated != thumbnail) {
                            thumbnail.recycle();
                            thumbnail = rotated;
                        }
                    } catch (Exception e) {
                        LogUtils.logException("GalleryUtils", "failed to rotate thumbnail", e, true);
                    }
                }
            }
        }
        Object key;
        if (!latestEntry.fromMediaStore) {
            key = latestEntry.uri;
        } else {
            key = latestEntry.mediaId;
        }
        // The key mirrors the lookup above. A null thumbnail is stored too, and it reads as a miss
        // on the next run.
        GalleryUtils.thumbnailCache.put(key, thumbnail);
        return thumbnail;
    }

    public ThumbnailLoader(Callback callback, Activity activity, GalleryRepository galleryRepository) {
        super(callback);
        this.activity = activity;
        this.galleryRepository = galleryRepository;
    }
}
