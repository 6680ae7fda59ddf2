/*
 * Serves as both the GestureDetector listener and the Runnable posted to hide the focus ring, so
 * removing this object from the view's queue always finds the pending hide.
 */
package app.camera.control;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pridenix.camerax.max.main.preview.DrawPreviewView;

import app.lifecycle.SpUtils;

/**
 * Taps on the preview: with touch capture on ("preference_touch_capture" = "single") a tap
 * shoots, otherwise it focuses on the tapped point and shows the focus ring, which this runnable
 * hides again a second later.
 */
public final class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener implements Runnable {
    private static final long FOCUS_RING_MS = 1000L;

    public final DrawPreviewView view;
    public final CameraPreview preview;

    public PreviewGestureListener(DrawPreviewView view, CameraPreview preview) {
        this.view = view;
        this.preview = preview;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event keeps the rest of the gesture coming to this listener, so
        // onSingleTapUp can fire.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // No tap action without an open camera or while the preview is inactive; false leaves the
        // event unhandled.
        if (preview.cameraDevice == null || !preview.active) {
            return false;
        }
        if ("single".equals(SpUtils.getDefault().getString("preference_touch_capture", "none"))) {
            view.settings.photoManager.takePicture("touch");
            return true;
        }
        preview.touchFocus(e.getX(), e.getY(), view.getWidth(), view.getHeight());
        view.showFocusAt(e.getX(), e.getY());
        // Drops a hide still pending from an earlier tap, so each new ring stays up for the full
        // FOCUS_RING_MS; two taps 600 ms apart hide the ring 1600 ms after the first.
        view.removeCallbacks(this);
        view.postDelayed(this, FOCUS_RING_MS);
        return true;
    }

    @Override
    public void run() {
        view.showFocus = false;
        view.invalidate();
    }
}
