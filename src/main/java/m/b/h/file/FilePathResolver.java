/*
 * Copies a content Uri into a new temp file under the external cache directory and returns that
 * file's path. The temp file's extension comes from the path UriPathResolver reports, or "jpg"
 * when it reports none. When the copy gives no path, the method asks UriPathResolver for the path
 * directly and returns that, which may be null. Every failure is printed and swallowed rather than
 * thrown.
 */
package m.b.h.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.text.StringsKt;

public final class FilePathResolver {
    // Copies the uri's content into a temp file in the external cache and returns its path;
    // falls back to the path resolved by UriPathResolver when that yields nothing.
    public static final String getFilePath(Context context, Uri uri) {
        String localFilePath = null;
        // A null uri, or one without an authority, skips the copy and goes straight to the
        // resolver lookup below, which receives the same uri.
        if (uri != null && uri.getAuthority() != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                String path = UriPathResolver.INSTANCE.getPath(context, uri);
                // substringAfterLast returns the whole path when there is no dot. So
                // "/a/photo.png" gives "png", but "/a/photo" gives "/a/photo" as the extension.
                String fileExtensionForUri = path != null ? StringsKt.substringAfterLast(path, ".", path) : null;
                File file = null;
                if (inputStream != null) {
                    String extension = fileExtensionForUri != null ? fileExtensionForUri : "jpg";
                    try {
                        // createTempFile puts a generated part between "IMG" and the suffix, so
                        // each call makes a new file. If getExternalCacheDir returns null, Java
                        // falls back to the default temp directory.
                        file = File.createTempFile("IMG", "." + extension, context.getExternalCacheDir());
                        try (OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            while (true) {
                                // Reads up to 8192 bytes per pass and stops only when read returns
                                // -1 at end of stream.
                                int len = inputStream.read(buf);
                                if (len == -1) {
                                    break;
                                }
                                out.write(buf, 0, len);
                            }
                            out.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing file keeps a partly written temp file from being returned as
                        // the result.
                        file = null;
                    }
                }
                // file stays null if the stream did not open, the temp file was not created or the
                // copy failed.
                if (file != null) {
                    localFilePath = file.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // An empty path triggers the resolver lookup just as null does.
        if (localFilePath == null || localFilePath.length() == 0) {
            try {
                localFilePath = UriPathResolver.INSTANCE.getPath(context, uri);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return localFilePath;
    }
}
