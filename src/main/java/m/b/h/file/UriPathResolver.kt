/*
 * Turns a Uri into a filesystem path string where it can. Document Uris are handled by authority.
 * An external-storage id becomes a path under the primary storage root. A download id is either a
 * raw path or a row id looked up in the public downloads table. A media id picks the image, video
 * or audio table and a row by _id. Other content Uris are queried directly, file Uris yield their
 * path, and anything else returns null. getDataColumn runs the query for the "_data" column.
 */
package m.b.h.file

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils

object UriPathResolver {
    /**
     * Try to return the absolute file path from the given Uri
     *
     * @return the file path or null
     */
    @SuppressLint("NewApi")
    fun getPath(context: Context, uri: Uri?): String? {
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == uri?.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split: List<String> = docId.split(":")
                val type = split[0]
                //判断是主存储还是外置卡
                if ("primary".equals(type, ignoreCase = true)) {
                    // Example: the id "primary:DCIM/a.jpg" becomes the external storage root +
                    // "/DCIM/a.jpg"; types other than primary fall through to the final null.
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                // DownloadsProvider
                val id = DocumentsContract.getDocumentId(uri)
                var contentUri: Uri?
                if (TextUtils.isEmpty(id)) {
                    return null
                }
                if (id.startsWith("raw:")) {
                    // Example: "raw:/sdcard/a.pdf" yields "/sdcard/a.pdf".
                    return id.replaceFirst("raw:", "")
                }
                try {
                    // Only a numeric id can be appended; any other id returns null through the
                    // catch.
                    contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.valueOf(id)
                    )
                } catch (ignored: NumberFormatException) {
                    return null
                }

                return getDataColumn(context, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri?.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split: List<String> = docId.split(":")
                val type = split[0]
                // An unknown type leaves contentUri null; getDataColumn then fails on uri!! inside
                // its try and returns null.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // Example: the id "image:42" queries the images table for the row with _id 42.
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri?.scheme, ignoreCase = true)) { // MediaStore (and general)
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri?.scheme, ignoreCase = true)) { // File
            return uri?.path
        }
        return null
    }

    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            // A null uri throws here, inside the try, so the caller gets null.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            // Only the first row is read; a null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index)
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed.
            cursor?.close()
        }
    }
}
