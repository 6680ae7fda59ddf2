/*
 * Holds the preview area's size, set through setSize, and turns a frame size into a power-of-two
 * sampling step.
 */
package core.camera.preview;

/**
 * The size of the preview area in the device's natural orientation; LayoutNotifyView swaps width
 * and height for a display turned by 90 or 270 degrees. The panorama preview picks how finely it
 * samples the camera frames from it.
 */
public class PreviewSizer {
    public int width;
    public int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The power-of-two step at which a frame of the given size can be sampled and still cover the
     * area, long side against long side; 1 while the area is unknown or larger than the frame.
     */
    public int getSampleSize(int frameWidth, int frameHeight) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        // Each ratio is floored and the smaller taken, e.g. a 1920x1080 frame over a 480x270 area
        // gives min(4, 4) = 4, and over 500x300 gives min(3, 3) = 3.
        int sample = Math.min(Math.max(frameWidth, frameHeight) / Math.max(width, height),
                Math.min(frameWidth, frameHeight) / Math.min(width, height));
        // Math.max lifts a 0 ratio, from a frame smaller than the area, to 1; highestOneBit then
        // rounds down, so 3 becomes 2.
        return Integer.highestOneBit(Math.max(1, sample));
    }
}
