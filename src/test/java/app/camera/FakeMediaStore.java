/*
 * Keeps MediaStore rows in an in-memory SQLite table and each row's bytes in its own cache file,
 * so the app's inserts, queries, updates, deletes and stream opens act on real data. Every query,
 * update and delete goes through where, which limits it to the uri's kind (images or video) and,
 * for an item uri, to its id, then adds the caller's selection. Rows and files are linked only by
 * id: insert makes the row, openFile opens the file media_<id>, and delete removes both.
 */
package app.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The MediaStore provider for the tests: image and video rows in SQLite (with the date added set
 * on insert), their bytes in files, uris as content://media/&lt;volume&gt;/&lt;images|video&gt;/media/&lt;id&gt;.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so every row is lost along with this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _display_name TEXT, relative_path TEXT,"
                + " mime_type TEXT, datetaken INTEGER, date_added INTEGER, orientation INTEGER, is_pending INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    public File file(Uri uri) {
        // Images and videos share one table and one AUTOINCREMENT id sequence, so one file name
        // per id never collides across the two kinds.
        return new File(getContext().getCacheDir(), "media_" + ContentUris.parseId(uri));
    }

    private static String where(Uri uri, String selection) {
        String where = "kind = '" + uri.getPathSegments().get(1) + "'";
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id = " + ContentUris.parseId(uri);
        }
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so the caller's object is left unchanged. kind and date_added
        // overwrite any values given, with date_added in whole seconds.
        values = new ContentValues(values);
        values.put("kind", uri.getPathSegments().get(1));
        values.put("date_added", System.currentTimeMillis() / 1000);
        // db.insert returns the new _id, or -1 on failure, and that number is appended to the uri
        // as it stands.
        return ContentUris.withAppendedId(uri, db.insert("media", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("media", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("media", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The file is named from the uri's id and goes first. A missing file is ignored, and only
        // the deleted row count is reported.
        file(uri).delete();
        return db.delete("media", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // Null when no row of that kind and id exists.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
