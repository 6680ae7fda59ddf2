// Stands in for a documents provider (e.g. the device's storage) behind a folder picked with ACTION_OPEN_DOCUMENT_TREE.
package app.camera;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The documents provider for the tests: a document id is a path under the folder "documents" in the
 * app's cache (a tree's root folder, then "folder/name" for a file in it). Creates, opens and lists
 * documents; no roots. Use it with its QueryShadow.
 */
public class FakeDocumentsProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.pridenix.camerax.max.test.documents";
    /**
     * The default projection when a query passes null. add writes these six columns by name, so a
     * caller's projection may pick any of them, and any other column it names stays null.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
        Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    /** Registers the provider under AUTHORITY, exported and guarded as Android requires of a documents provider. */
    public static FakeDocumentsProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // create(info) attaches the info and registers the new instance with Robolectric's
        // resolver, so calls on AUTHORITY uris reach the returned object.
        return ContentProviderController.of(new FakeDocumentsProvider()).create(info).get();
    }

    public File file(String documentId) {
        // Maps an id straight onto a path. Id "tree/IMG.jpg" becomes cache/documents/tree/IMG.jpg,
        // and a root id without a slash is the tree's folder itself.
        return new File(new File(getContext().getCacheDir(), "documents"), documentId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // Lists no roots: the cursor has the caller's columns, or a single root_id column, and
        // zero rows.
        return new MatrixCursor(projection != null ? projection : new String[]{"root_id"});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        add(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        // list() gives null when the parent folder does not exist yet, which yields an empty
        // cursor rather than an error. Child ids are parent + "/" + name, so an id always stays a
        // relative path.
        String[] names = file(parentDocumentId).list();
        for (String name : names != null ? names : new String[0]) {
            add(cursor, parentDocumentId + "/" + name);
        }
        return cursor;
    }

    private void add(MatrixCursor cursor, String documentId) throws FileNotFoundException {
        File file = file(documentId);
        // Only an id with a slash must exist. A root id is listed even before its folder is made,
        // and then lastModified and length both come out as 0.
        if (!file.exists() && documentId.contains("/")) {
            throw new FileNotFoundException(documentId);
        }
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        // Folders and root ids are directories. Any other file takes its type from its name
        // through getDocumentType.
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() || !documentId.contains("/") ? Document.MIME_TYPE_DIR
            : getDocumentType(documentId));
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_SIZE, file.length());
        // Every row, whether file or folder, carries the same flags: writable and able to take new
        // children.
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
    }

    @Override
    public String getDocumentType(String documentId) {
        // Matching ignores case, so "A.JPG" gives image/jpeg. Any name not ending in .jpg or .mp4
        // gives application/octet-stream.
        String name = documentId.toLowerCase();
        return name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        // A taken name gets " (1)", " (2)", ... before its extension, as the device's storage provider does.
        String base = displayName.contains(".") ? displayName.substring(0, displayName.lastIndexOf('.')) : displayName;
        String name = displayName;
        // If "IMG.jpg" is taken, base is "IMG" and the loop tries "IMG (1).jpg", then "IMG
        // (2).jpg", until a name is free. A name without a dot gets the suffix at its end.
        // mimeType plays no part, and the type is later read back from the chosen name.
        for (int i = 1; file(parentDocumentId + "/" + name).exists(); i++) {
            name = base + " (" + i + ")" + displayName.substring(base.length());
        }
        File file = file(parentDocumentId + "/" + name);
        try {
            // Fails when the parent folder can neither be made nor already exists, or when
            // createNewFile finds the name already taken. Both cases, like an IOException, surface
            // as FileNotFoundException.
            if (!file.getParentFile().mkdirs() && !file.getParentFile().isDirectory() || !file.createNewFile()) {
                throw new FileNotFoundException("cannot create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        // The returned id carries the free name actually used, which may differ from displayName.
        return parentDocumentId + "/" + name;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // A plain prefix test that includes the slash, so "root/a/b" is a child of "root" but
        // "root2/x" is not. No file is consulted.
        return documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns "r", "w", "rw" and the like into open flags. The cache file itself is
        // opened, so what a caller writes is what a later query lists and reads.
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Robolectric's resolver hands a query to the provider without the Bundle form that a
     * DocumentsProvider answers (from Android O); this passes the query on in that form, as Android does.
     */
    @Implements(DocumentsProvider.class)
    public static class QueryShadow {
        /**
         * The provider instance this shadow sits in front of. Its Bundle-based query does the real
         * work.
         */
        @RealObject
        private DocumentsProvider real;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection, arguments and sort order are packed into the Bundle that
            // DocumentsProvider's query reads, with no cancellation signal.
            return real.query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
        }
    }
}
