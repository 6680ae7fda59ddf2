/*
 * Shows the camera preview through a ScreenNail child: it maps a camera-relative frame rectangle
 * into view coordinates and feeds it to a PreviewScaler, which picks the preview scale. onLayout
 * must run before onDraw. It refreshes displayRotation and compensation from the inherited
 * cameraInfo, lets OrientationState recompute the drawing angle and rotated image size, and pushes
 * the frame and view size into the scaler. onDraw then reads the scaler's state and visible rect
 * to find which image point sits at the view centre, and hands that point, the scale and the angle
 * to the ScreenNail for GL drawing.
 */
package app.preview.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

import java.util.Objects;

public class CameraPhotoView extends ViewBase {

    /**
     * Holds the angle and rotated image size that onDraw uses; its update reads displayRotation,
     * compensation and the ScreenNail's image size from this view.
     */
    public final OrientationState orientation;
    public final PreviewScaler scaler;
    public final ScreenNail screenNail = new ScreenNail();
    /**
     * Both start at 0 and change only in onLayout, and a change in either one triggers the
     * orientation and scaler size updates.
     */
    public int displayRotation = 0;
    public int compensation = 0;
    public final Context context;
    /**
     * Frame in camera-relative coordinates; onLayout rotates it by compensation into cameraRect,
     * which becomes the scaler's frame.
     */
    public final Rect cameraFrame = new Rect();
    public final Rect cameraRect = new Rect();
    public ScreenNail.ScreenNailListener sizeListener;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The ScreenNail is laid out to fill this view, so its size matches the view when
        // updateOffsets centres the image.
        this.screenNail.layout(0, 0, right - left, bottom - top);
        CameraInfo cameraInfo = this.cameraInfo;
        int newDisplayRotation = cameraInfo.getDisplayRotation();
        int newCompensation = cameraInfo.getCompensation();
        if (this.displayRotation != newDisplayRotation || this.compensation != newCompensation) {
            this.displayRotation = newDisplayRotation;
            this.compensation = newCompensation;
            this.orientation.update();
            PreviewScaler scaler = this.scaler;
            Size size = this.orientation.size;
            Objects.requireNonNull(scaler);
            // A zero dimension is not copied, so the scaler keeps its previous content size
            // instead of taking a 0 width or height.
            if (size.width != 0 && size.height != 0) {
                scaler.state.width = size.width;
                scaler.state.height = size.height;
            }
        }
        int cameraRectWidth = getWidth();
        int cameraRectHeight = getHeight();
        // For 90 or 270 the frame is in rotated space, so width and height swap before the mapping
        // below.
        if (this.compensation % 180 != 0) {
            int tmp = cameraRectWidth;
            cameraRectWidth = cameraRectHeight;
            cameraRectHeight = tmp;
        }
        int frameLeft = this.cameraFrame.left;
        int frameTop = this.cameraFrame.top;
        int frameRight = this.cameraFrame.right;
        int frameBottom = this.cameraFrame.bottom;
        // Rotates the frame into view space. Example: with a 1080x1920 view and compensation 90,
        // the swap gives width 1920 and height 1080, and frame (100,200,300,400) maps to
        // (680,100,880,300). Values other than 0, 90, 180 and 270 leave cameraRect as it was.
        switch (this.compensation) {
            case 0:
                this.cameraRect.set(frameLeft, frameTop, frameRight, frameBottom);
                break;
            case 90:
                this.cameraRect.set(cameraRectHeight - frameBottom, frameLeft, cameraRectHeight - frameTop, frameRight);
                break;
            case 180:
                this.cameraRect.set(cameraRectWidth - frameRight, cameraRectHeight - frameBottom, cameraRectWidth - frameLeft, cameraRectHeight - frameTop);
                break;
            case 270:
                this.cameraRect.set(frameTop, cameraRectWidth - frameRight, frameBottom, cameraRectWidth - frameLeft);
                break;
        }
        StringBuilder sb = StringUtils.newBuilder("compensation = ");
        sb.append(this.compensation);
        sb.append(", CameraRelativeFrame = ");
        sb.append(this.cameraFrame);
        sb.append(", mCameraRect = ");
        sb.append(this.cameraRect);
        LogUtils.logDebug("PhotoView", sb.toString());
        Rect rect = this.cameraRect;
        // The rect is copied only when it changed, and updateScale then recomputes the fit scale
        // for the new frame.
        if (!this.scaler.frameRect.equals(rect)) {
            this.scaler.frameRect.set(rect);
            this.scaler.updateScale();
        }
        if (changed) {
            int width = getWidth();
            int height = getHeight();
            if (width != this.scaler.width || height != this.scaler.height) {
                // Tolerance example: scale 1.01 against fitScale 1.00 differs by 0.01, which is
                // under 0.02, so the scale snaps to the new fitScale below.
                float diff = this.scaler.state.scale - this.scaler.state.fitScale;
                // If the preview was shown at its fit scale, keep it there after the resize.
                boolean atFitScale = (diff < 0.0f ? -diff : diff) < 0.02f;
                this.scaler.width = width;
                this.scaler.height = height;
                // setSize with fitted true sets the content size to the view size and multiplies
                // scale and offsets by the old-to-new ratio. If the state was already unfitted,
                // setSize changes nothing. updateScale then refreshes fitScale.
                this.scaler.setSize(width, height, true);
                this.scaler.updateScale();
                if (atFitScale) {
                    this.scaler.state.scale = this.scaler.state.fitScale;
                }
            }
        }
    }

    @Override
    public void onDraw(GLCanvas canvas) {
        Rect bounds = this.scaler.visibleRect;
        float focusX = bounds.exactCenterX();
        float focusY = bounds.exactCenterY();
        int width = getWidth();
        int height = getHeight();
        PreviewScaler.ScaleState state = this.scaler.state;
        float scale = state.scale;
        int imageWidth = state.width;
        int imageHeight = state.height;
        // Image coordinates of the view centre, taking the visible rect's centre as focus.
        int x = (int) ((width / 2.0f - focusX) / scale + imageWidth / 2.0f + 0.5f);
        // The +0.5 rounds before the int cast. Example: a 1080x1920 view, focus (540,960), scale 1
        // and a 1080x1920 image give x 540 and y 960.
        int y = (int) ((height / 2.0f - focusY) / scale + imageHeight / 2.0f + 0.5f);
        int flippedX = imageWidth - x;
        int flippedY = imageHeight - y;
        int degrees = orientation.degrees;
        // Rewrites the point into the rotated image's axes, using the flipped values taken before
        // the switch: with a 1080-wide image, 90 degrees turns (100,200) into (200,980). Any angle
        // other than 0, 90, 180 or 270 throws.
        switch (degrees) {
            case 0:
                break;
            case 90:
                x = y;
                y = flippedX;
                break;
            case 180:
                y = flippedY;
                x = flippedX;
                break;
            case 270:
                y = x;
                x = flippedY;
                break;
            default:
                throw new RuntimeException(String.valueOf(orientation.degrees));
        }
        ScreenNail nail = this.screenNail;
        // The ScreenNail is updated and invalidated only when the point, scale or angle changed,
        // so a redraw with nothing new does not repeat the invalidation.
        if (nail.imageX != x || nail.imageY != y || Float.compare(nail.scale, scale) != 0 || nail.rotation != degrees) {
            nail.imageX = x;
            nail.imageY = y;
            nail.scale = scale;
            nail.rotation = degrees;
            nail.updateOffsets(x, y, scale, degrees);
            nail.invalidate();
        }
        renderChild(canvas, this.screenNail);
    }

    /**
     * Registers the ScreenNail as a child first. The scaler starts at screen size, and the
     * orientation stays at 0 degrees with a 0x0 size until onLayout sees rotation or compensation
     * move away from 0.
     */
    public CameraPhotoView(Context context) {
        addComponent(this.screenNail);
        this.context = context;
        this.scaler = new PreviewScaler();
        this.orientation = new OrientationState();
    }

    public class OrientationState {
        public int degrees;
        public final Size size = new Size();

        /**
         * Adds 180 to compensation when exactly one of two conditions holds: the display is
         * portrait and turned 90 or 270, or the rotation is 180 or more. Portrait with rotation 90
         * and compensation 90 gives 270. Portrait with rotation 270 meets both conditions and
         * keeps compensation. The size then swaps the image width and height for 90 and 270.
         */
        public final void update() {
            boolean portrait = CameraPhotoView.this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int rotation = CameraPhotoView.this.displayRotation;
            boolean sideways = portrait && (rotation == 90 || rotation == 270);
            boolean upsideDown = rotation >= 180;
            if (upsideDown != sideways) {
                this.degrees = (CameraPhotoView.this.compensation + 180) % 360;
            } else {
                this.degrees = CameraPhotoView.this.compensation;
            }
            int imageWidth = CameraPhotoView.this.screenNail.imageWidth;
            int imageHeight = CameraPhotoView.this.screenNail.imageHeight;
            boolean upright = this.degrees % 180 == 0;
            this.size.width = upright ? imageWidth : imageHeight;
            this.size.height = upright ? imageHeight : imageWidth;
        }
    }

    /**
     * Plain width and height pair, left at zero until OrientationState.update fills it.
     */
    public static class Size {
        public int height;
        public int width;
    }
}
