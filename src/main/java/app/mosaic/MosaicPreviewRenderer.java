/*
 * Keeps the latest preview buffer in frame and turns it into a bitmap for MosaicPreviewView on the
 * main looper. The preview callback only stores the buffer, runs frameListener, and returns the
 * buffer to the camera. So a synchronous message uses this very frame, while an asynchronous show
 * draws whatever frame holds when it runs. The bitmap and pixel array are reused and rebuilt only
 * after the frame size or sample size changes.
 */
package app.mosaic;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the camera's NV21 preview frames to the panorama screen. Each frame from the preview
 * callback goes to frameListener (PanoramaTickRunnable), which asks the handler either to show
 * it or to hand it to the mosaic as well; the buffer then goes back to the camera. Frames are
 * converted to a bitmap on the CPU, sampled every sampleSize pixels.
 */
public class MosaicPreviewRenderer implements Camera.PreviewCallback {
    /** Shows the frame before returning; the first frame of a preview. */
    public static final int MSG_SHOW_PREVIEW_FRAME_SYNC = 1;
    /** Shows the frame later; frames while no sweep runs. */
    public static final int MSG_SHOW_PREVIEW_FRAME = 2;
    /** Hands the frame to the mosaic and shows it before returning; frames of a sweep. */
    public static final int MSG_ALIGN_FRAME_SYNC = 3;

    /**
     * Bound to the main looper, so the conversion and setSourceFrame run on the main thread.
     */
    public final RendererHandler handler = new RendererHandler(Looper.getMainLooper());
    public final MosaicPreviewView view;
    public final MotionTracker tracker;
    public Runnable frameListener;
    public int frameWidth;
    public int frameHeight;
    /**
     * Every sampleSize-th pixel in each direction is kept. A value of 1 keeps them all.
     */
    public int sampleSize = 1;
    /** Clockwise turn that shows the frames upright. */
    public int rotation;
    /**
     * The camera's buffer itself, stored without copying.
     */
    private byte[] frame;
    private int[] pixels;
    private Bitmap bitmap;

    public MosaicPreviewRenderer(MosaicPreviewView view, MotionTracker tracker) {
        this.view = view;
        this.tracker = tracker;
    }

    public void setFrameSize(int width, int height) {
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width;
            frameHeight = height;
            // Clearing the bitmap makes the next show allocate a bitmap and a pixel array at the
            // new size.
            bitmap = null;
        }
    }

    public void setSampleSize(int sampleSize) {
        if (sampleSize != this.sampleSize) {
            this.sampleSize = sampleSize;
            // Same reset as a size change, because the sampled dimensions change too.
            bitmap = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
        if (frameListener != null) {
            frameListener.run();
        }
        // The buffer is handed back only after frameListener returns, so any synchronous message
        // it sent has already used this data.
        camera.addCallbackBuffer(data);
    }

    private void showPreviewFrame() {
        byte[] data = frame;
        int frameSize = frameWidth * frameHeight;
        // NV21 needs width*height luma bytes plus half as many interleaved VU bytes. For example,
        // 640x480 needs 460800 bytes. Shorter buffers and a zero size are skipped.
        if (data == null || frameSize == 0 || data.length < frameSize * 3 / 2) {
            return;
        }
        int step = sampleSize;
        // Integer division drops leftover columns and rows. For example, 1280x720 at step 3 gives
        // 426x240.
        int width = frameWidth / step;
        int height = frameHeight / step;
        // Allocation happens only when the bitmap is null, so pixels always matches the bitmap's
        // size.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixels = new int[width * height];
        }
        // BT.601 video range to RGB, in fixed point with 10 fractional bits.
        for (int y = 0; y < height; y++) {
            int lumaRow = y * step * frameWidth;
            // Each chroma row serves two luma rows and starts after the luma plane. For example,
            // luma row 5 reads chroma row 2, at frameSize + 2*frameWidth.
            int chromaRow = frameSize + (y * step >> 1) * frameWidth;
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (data[lumaRow + x * step] & 0xff) - 16) * 1192;
                // Rounding down to an even column finds the V,U pair that covers this pixel, with
                // V first.
                int chroma = chromaRow + (x * step & ~1);
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                int r = Math.min(262143, Math.max(0, luma + 1634 * v));
                int g = Math.min(262143, Math.max(0, luma - 833 * v - 400 * u));
                int b = Math.min(262143, Math.max(0, luma + 2066 * u));
                // Each channel is clamped to 18 bits and shifted so that its 10 fraction bits drop
                // out. For example, Y 235 with neutral chroma gives 261048, so each channel
                // becomes 254.
                pixels[y * width + x] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        // Refills the same bitmap in place, so the view receives the same object every time.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        view.setFrame(bitmap, rotation);
        view.requestRender();
    }

    public class RendererHandler extends Handler {
        public RendererHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALIGN_FRAME_SYNC:
                    // The mosaic gets the full-size raw NV21 buffer, not the sampled bitmap.
                    tracker.mosaic.setSourceFrame(frame);
                    showPreviewFrame();
                    break;
                case MSG_SHOW_PREVIEW_FRAME_SYNC:
                // Both show messages do the same work. They differ only in whether the sender
                // waits.
                case MSG_SHOW_PREVIEW_FRAME:
                    showPreviewFrame();
                    break;
            }
        }

        /**
         * Handles the message before returning: at once on this handler's thread, otherwise by
         * posting it and waiting.
         */
        public void sendMessageSync(final int what) {
            // On the main thread, posting and then waiting would never return, so the message is
            // handled inline.
            if (Looper.myLooper() == getLooper()) {
                handleMessage(obtainMessage(what));
                return;
            }
            final ConditionVariable done = new ConditionVariable();
            post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(obtainMessage(what));
                    done.open();
                }
            });
            // block() has no timeout, so a stalled main looper stalls the caller as well.
            done.block();
        }
    }
}
