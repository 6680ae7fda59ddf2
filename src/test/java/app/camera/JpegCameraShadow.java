// Stands in for the camera hardware behind android.hardware.Camera: JPEGs made from an image file.
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera, but a picture is the image file scaled to the picture size, with the
 * requested rotation as its EXIF orientation, delivered like a device does: shutter, then JPEG,
 * on the main looper. Auto focus succeeds at once.
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
    /** The image the sensor "sees". */
    public static File source;

    /**
     * The Camera this shadow belongs to. Callbacks receive it, and takePicture reads its
     * parameters.
     */
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        // Posted rather than called, so the callback runs only once the test lets the main looper
        // run.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        // Parameters are read at the call, so the size and rotation in force when the shutter is
        // pressed apply. The raw callback is never called.
        final Camera.Parameters parameters = camera.getParameters();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture(parameters), camera);
            }
        });
    }

    private static byte[] picture(Camera.Parameters parameters) {
        try {
            Camera.Size size = parameters.getPictureSize();
            byte[] data = Files.readAllBytes(source.toPath());
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Scaled to the exact picture size whatever the aspect: the 400x300 scene becomes
            // 640x480, or 800x600.
            Bitmap.createScaledBitmap(image, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            byte[] jpeg = out.toByteArray();
            // After the start marker, an EXIF segment whose one tag is the orientation (1, 6, 3, 8 for 0, 90, 180, 270).
            int orientation = new int[]{1, 6, 3, 8}[parameters.getInt("rotation") / 90 % 4];
            // The orientation from the line above goes into this segment. For example, rotation
            // 270 gives index 270 / 90 % 4 = 3 and value 8, while 360 wraps to index 0 and value
            // 1.
            byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // The first two bytes are the JPEG start-of-image marker. The segment goes right after
            // them, and the rest of the compressed image follows unchanged.
            picture.write(jpeg, 0, 2);
            picture.write(exif);
            picture.write(jpeg, 2, jpeg.length - 2);
            return picture.toByteArray();
        } catch (IOException e) {
            // A picture callback cannot pass on a checked exception, so a failed read of the
            // source file becomes unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Makes camera id exist: back cameras are mounted at 90 degrees, front ones at 270. */
    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        // ShadowCamera keeps this info, and Camera.getCameraInfo and the camera count read from
        // it.
        ShadowCamera.addCameraInfo(id, info);
    }
}
