// Stands in for the device's native YUV-to-JPEG encoder behind android.graphics.YuvImage.
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The device's YUV encoder is native: this one writes the luma as a grey JPEG through Bitmap.compress. */
@Implements(YuvImage.class)
public class YuvJpegShadow {
    /**
     * The shadowed YuvImage, whose data and width the encoder reads.
     */
    @RealObject
    private YuvImage real;

    /**
     * Only the Y plane is read, so chroma bytes never change the output.
     */
    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                // Row-major luma index: with width 640 and rect at (0,0), pixel (3,2) reads byte
                // 2*640+3 = 1283; the mask maps the signed byte to 0..255.
                int luma = real.getYuvData()[(rect.top + y) * real.getWidth() + rect.left + x] & 0xff;
                // Multiplying by 0x10101 copies the luma into red, green and blue: 0x80 becomes
                // 0xff808080, opaque grey.
                pixels[y * rect.width() + x] = 0xff000000 | luma * 0x10101;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
