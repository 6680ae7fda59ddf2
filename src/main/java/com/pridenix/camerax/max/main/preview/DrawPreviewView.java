/*
 * Draws three layers over the preview and routes touches on it. The layers are the settings'
 * drawPreview overlay, the focus ring, and the blur circle bitmap from a BlurOverlayController.
 * The controller is built lazily on the first draw or touch after blur is enabled and the view has
 * a size, and it is stored in blurState with its circleView. Touches go first to handleBlurTouch,
 * which tracks one gesture from down to up in blurState.mode and redraws the circle bitmap as it
 * moves. Touches it does not claim go to a GestureDetector on gestureListener, or to the default
 * View handling.
 */
package com.pridenix.camerax.max.main.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.camera.CameraSettings;
import app.camera.control.CameraPreview;
import app.camera.control.PreviewGestureListener;
import app.overlay.controller.BlurOverlayController;
import app.overlay.controller.BlurOverlayState;
import app.overlay.view.BlurCircleView;

/**
 * The view over the preview (layout id draw_preview). It draws the overlay of
 * CameraSettings.drawPreview, the focus ring and, while blur is on, the blur circle, which can be
 * dragged and resized by its corners. Other touches go to the gesture listener.
 */
public class DrawPreviewView extends View {
    /**
     * Gesture modes stored in blurState.mode; a mode set on ACTION_DOWN decides how the following
     * moves are handled until ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_RESIZE = 1;
    private static final int MODE_MOVE = 2;

    public CameraPreview preview;
    public CameraSettings settings;
    public BlurOverlayState blurState;
    public PreviewGestureListener gestureListener;

    public boolean showFocus;
    public float focusX;
    public float focusY;

    private boolean blurEnabled;
    private GestureDetector gestureDetector;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(Color.WHITE);
        // Ring stroke of 2dp, for example 6px at density 3.
        focusPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows or hides the blur circle; the circle is built at the first draw with a size.
     */
    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        // Disabling drops the controller and circle, so enabling again builds a fresh circle at
        // the view center.
        if (!enabled && blurState != null) {
            blurState.nowEditingController = null;
            blurState.circleView = null;
            blurState.mode = MODE_NONE;
        }
        invalidate();
    }

    /**
     * Shows the focus ring at a point; the gesture listener hides it again.
     */
    public void showFocusAt(float x, float y) {
        focusX = x;
        focusY = y;
        showFocus = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order puts the blur bitmap last, so it covers both the overlay and the focus
        // ring.
        if (settings != null && settings.drawPreview != null) {
            settings.drawPreview.onDraw(canvas, this, preview);
        }
        if (showFocus) {
            // 36dp radius, for example 108px at density 3.
            float radius = 36 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(focusX, focusY, radius, focusPaint);
        }
        BlurOverlayController controller = blurController();
        if (controller != null) {
            canvas.drawBitmap(controller.circleView.canvasBitmap, 0f, 0f, null);
        }
    }

    private BlurOverlayController blurController() {
        // Returns null before layout gives a size, so the circle is never built for a 0x0 view.
        if (!blurEnabled || blurState == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        BlurOverlayController controller = blurState.nowEditingController;
        if (controller == null) {
            // First circle: centered, with a radius of a quarter of the shorter side; on a
            // 1080x1920 view that is center (540, 960) and radius 270.
            float margin = 10 * getResources().getDisplayMetrics().density;
            controller = new BlurOverlayController(blurState.activity, getWidth() / 2f, getHeight() / 2f,
                    Math.min(getWidth(), getHeight()) / 4f, margin);
            controller.circleView = new BlurCircleView(blurState.activity, getWidth(), getHeight());
            controller.circleView.drawBlur(controller.center.x, controller.center.y, controller.radius);
            controller.visible = true;
            blurState.nowEditingController = controller;
            blurState.circleView = controller.circleView;
        }
        return controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Blur gestures take priority; the gesture detector sees only touches the blur circle does
        // not claim.
        if (handleBlurTouch(event)) {
            return true;
        }
        if (gestureListener == null) {
            return super.onTouchEvent(event);
        }
        if (gestureDetector == null) {
            // The detector is created at the first touch because gestureListener is assigned after
            // construction.
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Drags the blur circle from inside, or resizes it from a corner handle.
     */
    private boolean handleBlurTouch(MotionEvent event) {
        BlurOverlayController controller = blurController();
        if (controller == null) {
            return false;
        }
        BlurOverlayState state = blurState;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            // Corner handles are tested before the circle body, so a handle inside the circle
            // resizes rather than moves. A touch outside both returns false and is left to the
            // gesture detector.
            case MotionEvent.ACTION_DOWN:
                state.downX = x;
                state.downY = y;
                state.startRadius = controller.radius;
                controller.activeIndex = controller.hitTest(x, y);
                if (controller.activeIndex >= 0) {
                    state.mode = MODE_RESIZE;
                } else if (Math.hypot(x - controller.center.x, y - controller.center.y) <= controller.radius) {
                    state.mode = MODE_MOVE;
                    // The center at touch-down, truncated to whole pixels, is the anchor that
                    // moves are measured from.
                    state.touchX = (int) controller.center.x;
                    state.touchY = (int) controller.center.y;
                } else {
                    state.mode = MODE_NONE;
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state.mode == MODE_RESIZE) {
                    float radius = (float) Math.hypot(x - controller.center.x, y - controller.center.y);
                    // The radius follows the finger's distance from the center, clamped between
                    // three margins and the longer view side; with margin 30 on a 1080x1920 view,
                    // a distance of 50 gives 90.
                    controller.radius = Math.max(controller.margin * 3, Math.min(radius, Math.max(getWidth(), getHeight())));
                } else if (state.mode == MODE_MOVE) {
                    // The new center is the anchor plus the finger's offset from touch-down,
                    // clamped to the view; a drag 100px right from an anchor x of 540 gives 640.
                    controller.center.x = Math.max(0f, Math.min(getWidth(), state.touchX + x - state.downX));
                    controller.center.y = Math.max(0f, Math.min(getHeight(), state.touchY + y - state.downY));
                } else {
                    return false;
                }
                controller.circleView.drawBlur(controller.center.x, controller.center.y, controller.radius);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel reports the touch as consumed only when a blur gesture was running,
                // then resets the mode and the active handle.
                boolean consumed = state.mode != MODE_NONE;
                state.mode = MODE_NONE;
                controller.activeIndex = -1;
                return consumed;
            default:
                // Other actions, such as a second finger, are consumed only while a blur gesture
                // is running.
                return state.mode != MODE_NONE;
        }
    }
}
