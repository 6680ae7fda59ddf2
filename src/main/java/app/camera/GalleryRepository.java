/*
 * Decides where and under which name photos and videos are saved, and reports them to the system
 * afterwards. isUsingSAF chooses between a user-picked document tree and public storage.
 * createMediaFilename builds names, and createOutputMediaFile or createSafFile make the target.
 * After saving, broadcastFile or broadcastUri start a scan or a broadcast, while onFileScanned,
 * broadcastUri and onMediaStoreImageSaved set pendingUri. latestEntry queries the same folder for
 * the newest item and returns it as a MediaEntry.
 */
package app.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;

/**
 * The storage utilities: where photos and videos go (a SAF folder when preference_using_saf is
 * on, the MediaStore with RELATIVE_PATH from Android Q, otherwise a file under
 * Pictures/&lt;app folder&gt;), their names, the broadcasts and scans after saving, and the newest
 * saved media for the gallery button.
 */
public class GalleryRepository {
    private static final String TAG = "StorageUtils";

    /**
     * Only these two codes are accepted by createMediaFilename; any other value throws.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /** The app's folder under Pictures (files and MediaStore). */
    public static final String DEFAULT_FOLDER = "CameraX Max";
    /** Document-tree uri chosen with ACTION_OPEN_DOCUMENT_TREE, used while preference_using_saf is on. */
    public static final String SAF_TREE_KEY = "preference_save_location_saf";

    public final Context context;
    /**
     * The media the gallery button opens before the newest entry is looked up: the last saved
     * or scanned uri. Cleared when the thumbnail is reloaded or the media is deleted.
     */
    public volatile Uri pendingUri;
    /** Set while the photo module is resumed; the scan callback reaches the module through it. */
    public volatile StorageListener listener;

    public GalleryRepository(Context context) {
        this.context = context;
    }

    public boolean isUsingSAF() {
        // Needs both the switch and a stored tree. With the switch on but no tree chosen,
        // latestEntry reads the MediaStore instead.
        return SpUtils.getDefault().getBoolean("preference_using_saf", false) && getTreeUri() != null;
    }

    private Uri getTreeUri() {
        String tree = SpUtils.getDefault().getString(SAF_TREE_KEY, "");
        // An empty stored value means no folder was chosen. Any other string is parsed without
        // checking that it is a tree uri.
        return tree.isEmpty() ? null : Uri.parse(tree);
    }

    /**
     * MediaStore RELATIVE_PATH of the save folder, e.g. "Pictures/CameraX Max/".
     */
    public String getSaveRelativeFolder() {
        // The trailing "/" keeps the LIKE pattern in latestMediaStoreEntry from also matching a
        // sibling folder whose name begins the same way.
        return Environment.DIRECTORY_PICTURES + "/" + DEFAULT_FOLDER + "/";
    }

    private File getSaveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DEFAULT_FOLDER);
    }

    /**
     * IMG_20240131_235959 + suffix + "_count" (only when count &gt; 0) + extension, with VID_ for
     * videos. The extension includes its dot.
     */
    public String createMediaFilename(int type, String suffix, int count, String extension, Date date) {
        String index = count > 0 ? "_" + count : "";
        // Locale.US keeps the digits ASCII whatever the device language. The stamp is in local
        // time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
        String prefix;
        if (type == MEDIA_TYPE_IMAGE) {
            prefix = "IMG_";
        } else if (type == MEDIA_TYPE_VIDEO) {
            prefix = "VID_";
        } else {
            throw new IllegalArgumentException("unknown media type: " + type);
        }
        // For an image with suffix "_HDR", count 2 and ".jpg", the name is "IMG_" + stamp +
        // "_HDR_2.jpg". With count 0 it is "IMG_" + stamp + "_HDR.jpg".
        return prefix + timeStamp + suffix + index + extension;
    }

    /**
     * A new file in the save folder; a taken name gets "_1", "_2", ... added.
     */
    public File createOutputMediaFile(int type, String suffix, String extension, Date date) throws IOException {
        File folder = getSaveFolder();
        // Fails only when the folder is missing and cannot be created; an existing folder is used
        // as it is.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("failed to create directory " + folder);
        }
        // Count 0 adds no index, so the first try is the plain name and later tries get _1 up to
        // _99. After 100 taken names it throws.
        for (int count = 0; count < 100; count++) {
            File file = new File(folder, createMediaFilename(type, suffix, count, "." + extension, date));
            if (!file.exists()) {
                LogUtils.logDebug(TAG, "getOutputMediaFile returns: " + file);
                return file;
            }
        }
        throw new IOException("no free file name in " + folder);
    }

    public Uri createOutputMediaFileSAF(int type, String suffix, String extension, Date date) throws IOException {
        // Always count 0, with no existence check in the SAF folder. The dot is added to the name
        // here, while the bare extension picks the MIME type.
        return createSafFile(createMediaFilename(type, suffix, 0, "." + extension, date), getMimeType(extension));
    }

    /**
     * Creates a document in the chosen SAF folder.
     */
    public Uri createSafFile(String name, String mime) throws IOException {
        Uri treeUri = getTreeUri();
        if (treeUri == null) {
            throw new IOException("no SAF folder chosen");
        }
        // Documents are created in the tree's root document, not in a subfolder.
        Uri folderUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        LogUtils.logDebug(TAG, "create " + name + " in " + folderUri);
        Uri uri;
        // The provider's runtime exceptions are wrapped in IOException, so callers handle one
        // failure type; a null result is treated the same way.
        try {
            uri = DocumentsContract.createDocument(context.getContentResolver(), folderUri, mime, name);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            throw new IOException("failed to create SAF document " + name, e);
        }
        if (uri == null) {
            throw new IOException("failed to create SAF document " + name);
        }
        return uri;
    }

    public String getMimeType(String extension) {
        // Lower-cased first, so "JPG" maps to image/jpeg. Unknown extensions go to MimeTypeMap,
        // then to application/octet-stream.
        switch (extension.toLowerCase(Locale.US)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "srt":
                return "video/x-srt";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * The display name of a content uri (the last path segment when the provider has none).
     */
    public String getDisplayName(Uri uri) {
        // A file uri has no provider to ask, so the name comes from its path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).getName();
        }
        // The cursor is closed on every path. A failing query is logged and falls through to the
        // last path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (name != null) {
                    return name;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to query display name of " + uri, e, false);
        }
        return uri.getLastPathSegment();
    }

    /**
     * The real file behind a document on the primary external storage (or a "raw:" download),
     * or null when there is none.
     */
    public File getFileFromDocumentUri(Uri uri, boolean fromTree) {
        try {
            // fromTree reads the tree id of a folder uri, otherwise the document id. A uri of the
            // wrong kind throws IllegalArgumentException, caught below, and gives null.
            String id = fromTree ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Limit 2 keeps later colons in the path: "primary:DCIM/a.jpg" gives "DCIM/a.jpg"
                // under external storage, and "primary" alone gives the storage root. Other
                // volumes give null.
                String[] split = id.split(":", 2);
                if ("primary".equalsIgnoreCase(split[0])) {
                    return split.length > 1 ? new File(Environment.getExternalStorageDirectory(), split[1]) : Environment.getExternalStorageDirectory();
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && id.startsWith("raw:")) {
                // Drops the four characters of "raw:", leaving the path that follows.
                return new File(id.substring(4));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logException(TAG, "not a document uri: " + uri, e, false);
        }
        return null;
    }

    /**
     * Scans a new or deleted file; MediaScanListener then announces it and updates the last
     * images.
     */
    public void broadcastFile(File file, boolean isNewPicture, boolean isNewVideo, boolean setLastScanned) {
        LogUtils.logDebug(TAG, "broadcastFile: " + file);
        // A null MIME array lets the scanner infer the type. The listener takes the flags in the
        // order picture, setLastScanned, video, which differs from this method's own order.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                new MediaScanListener(this, isNewPicture, setLastScanned, isNewVideo, file));
    }

    /**
     * For a SAF document: scans its real file when there is one, otherwise announces the uri
     * (not for capture intents).
     */
    public void broadcastUri(Uri uri, boolean isNewPicture, boolean isNewVideo, boolean setLastScanned, boolean captureIntent) {
        File file = getFileFromDocumentUri(uri, false);
        LogUtils.logDebug(TAG, "broadcastUri: " + uri + " file: " + file);
        // A document backed by a real file is scanned like any file. Otherwise the uri itself is
        // announced, and pendingUri is set at once because no scan will report it.
        if (file != null) {
            broadcastFile(file, isNewPicture, isNewVideo, setLastScanned);
        } else {
            // Capture intents skip the broadcast, but their uri can still become pendingUri.
            if (!captureIntent) {
                announceUri(uri, isNewPicture, isNewVideo);
            }
            if (setLastScanned) {
                pendingUri = uri;
            }
        }
    }

    public void announceUri(Uri uri, boolean isNewPicture, boolean isNewVideo) {
        LogUtils.logDebug(TAG, "announceUri: " + uri);
        if (isNewPicture) {
            addToGallery(uri);
        } else if (isNewVideo) {
            // Videos get one broadcast here, while pictures get two in addToGallery.
            context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
        }
    }

    /**
     * Tells other apps about a new picture.
     */
    public void addToGallery(Uri uri) {
        if (uri == null) {
            return;
        }
        context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
        // Sent under both actions so receivers registered for either one hear it.
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
    }

    /**
     * After a scan: remembers the uri for the gallery button and announces a new video.
     */
    public void onFileScanned(Uri uri, boolean setLastScanned, boolean isNewVideo) {
        if (isNewVideo && uri != null) {
            context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
        }
        // A null uri, for a scan that found nothing, still replaces pendingUri when setLastScanned
        // is set.
        if (setLastScanned) {
            pendingUri = uri;
        }
    }

    /**
     * A save to the SAF folder worked: keeps the folder grant across restarts.
     */
    public void onSafImageSaved() {
        Uri treeUri = getTreeUri();
        if (treeUri == null) {
            return;
        }
        try {
            // Read and write are both persisted so later saves into the tree keep working after a
            // restart; a refused grant is only logged.
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            LogUtils.logException(TAG, "failed to persist SAF permission", e, false);
        }
    }

    public void onMediaStoreImageSaved(Uri uri) {
        // Every MediaStore save replaces pendingUri, with no flag to skip it.
        pendingUri = uri;
    }

    /**
     * The newest photo or video in the save folder (SAF folder or MediaStore), or null.
     */
    public MediaEntry latestEntry() {
        // With SAF in use only the tree is searched, and the MediaStore is not consulted.
        if (isUsingSAF()) {
            return latestSafEntry();
        }
        MediaEntry image = latestMediaStoreEntry(false);
        MediaEntry video = latestMediaStoreEntry(true);
        if (image == null) {
            return video;
        }
        if (video == null) {
            return image;
        }
        // Both dates are MediaStore seconds, so they compare directly; on a tie the image wins.
        return video.date > image.date ? video : image;
    }

    private MediaEntry latestMediaStoreEntry(boolean isVideo) {
        Uri baseUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only images get the orientation column, so videos query two columns and report
        // orientation 0.
        String[] projection = isVideo
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};
        String selection;
        String folder;
        // From Android Q the match is on RELATIVE_PATH. Earlier versions match the absolute DATA
        // path plus "/%", so only files inside the folder or its subfolders match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?";
            folder = getSaveRelativeFolder() + "%";
        } else {
            selection = MediaStore.MediaColumns.DATA + " LIKE ?";
            folder = getSaveFolder().getAbsolutePath() + "/%";
        }
        // Newest first by date added. Between items added in the same second, the larger id comes
        // first.
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";
        // Any query failure is logged and gives null, the same result as an empty folder.
        try (Cursor cursor = context.getContentResolver().query(baseUri, projection, selection, new String[]{folder}, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                long date = cursor.getLong(1);
                int orientation = isVideo ? 0 : cursor.getInt(2);
                return new MediaEntry(ContentUris.withAppendedId(baseUri, id), id, true, isVideo, orientation, date);
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, "failed to query the newest media", e, true);
        }
        return null;
    }

    private MediaEntry latestSafEntry() {
        Uri treeUri = getTreeUri();
        String[] projection = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_MIME_TYPE};
        MediaEntry newest = null;
        try {
            // Lists only the direct children of the tree root. treeUri was checked by isUsingSAF
            // in latestEntry, and any failure here, a null included, is caught below.
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            try (Cursor cursor = context.getContentResolver().query(childrenUri, projection, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String mime = cursor.getString(2);
                    boolean isVideo = mime != null && mime.startsWith("video/");
                    // Rows with no MIME type, or one that is neither image nor video, such as
                    // folders, are skipped.
                    if (mime == null || !(isVideo || mime.startsWith("image/"))) {
                        continue;
                    }
                    long date = cursor.getLong(1);
                    // Strict greater-than keeps the earlier row when two timestamps are equal.
                    if (newest == null || date > newest.date) {
                        Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0));
                        newest = new MediaEntry(uri, 0L, false, isVideo, 0, date);
                    }
                }
            }
        } catch (Exception e) {
            // On failure, the newest entry found before the error is still returned.
            LogUtils.logException(TAG, "failed to list the SAF folder", e, true);
        }
        return newest;
    }

    /**
     * One saved photo or video. MediaStore entries carry their id; SAF entries only their
     * document uri.
     */
    public static class MediaEntry {
        public final Uri uri;
        public final long mediaId;
        public final boolean fromMediaStore;
        public final boolean isVideo;
        /** Rotation in degrees from the MediaStore, 0 for SAF entries. */
        public final int orientation;
        /** MediaStore date added (seconds) or SAF last modified (milliseconds); compared only within one source. */
        public final long date;

        public MediaEntry(Uri uri, long mediaId, boolean fromMediaStore, boolean isVideo, int orientation, long date) {
            this.uri = uri;
            this.mediaId = mediaId;
            this.fromMediaStore = fromMediaStore;
            this.isVideo = isVideo;
            this.orientation = orientation;
            this.date = date;
        }

        /**
         * The uri a viewer app gets: the MediaStore uri, also for a SAF document the MediaStore
         * knows (from Android Q).
         */
        public Uri resolveUri(Activity activity) {
            // MediaStore entries already carry a MediaStore uri. For SAF entries getMediaUri is
            // tried, and the document uri is kept when it throws or returns null.
            if (!fromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Uri mediaUri = MediaStore.getMediaUri(activity, uri);
                    if (mediaUri != null) {
                        return mediaUri;
                    }
                } catch (Exception e) {
                    LogUtils.logException(TAG, "no MediaStore uri for " + uri, e, false);
                }
            }
            return uri;
        }
    }

    /**
     * Marks the object the photo module attaches as the storage listener while it is resumed.
     */
    public interface StorageListener {
    }
}
