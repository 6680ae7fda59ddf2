/*
 * Replaces IoBridge.closeAndSignalBlockedThreads, the close path behind a ParcelFileDescriptor and
 * its streams, with a plain JDK close that signals no blocked threads.
 */
package app.camera;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Closes a file descriptor (a ParcelFileDescriptor's, e.g. of a MediaStore stream) the JDK way:
 * Robolectric's own close reaches into java.io.FileDescriptor.fd, which JDK 17 refuses unless
 * java.io is opened to the tests (--add-opens java.base/java.io=ALL-UNNAMED).
 */
@Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
public class FdCloseShadow {
    @Implementation
    protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
        // A null or already invalid descriptor is skipped, so a second close is silent. Closing
        // the wrapping FileInputStream closes the descriptor and marks it invalid.
        if (fd != null && fd.valid()) {
            new FileInputStream(fd).close();
        }
    }
}
