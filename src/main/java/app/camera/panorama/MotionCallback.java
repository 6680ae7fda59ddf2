/*
 * Receives motion-tracker progress and scales translation and speed by the horizontal and vertical
 * view angles. It then either updates the on-screen progress or ends the panorama. While shooting
 * continues it requests a preview render, tints the indicator when moving too fast and feeds the
 * dominant axis of the matrix-mapped translation into the progress bar.
 */
package app.camera.panorama;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import app.analytics.EventLogger;
import app.mosaic.MotionTracker;

public final class MotionCallback implements MotionTracker.ProgressListener {
 
    public final PanoramaModule owner;

    public MotionCallback(PanoramaModule owner) {
        this.owner = owner;
    }

    public final void onProgress(boolean completed, float speedX, float speedY, float translateX, float translateY) {
        PanoramaModule ctrl = this.owner;
        translateX *= ctrl.horizontalViewAngle;
        translateY *= ctrl.verticalViewAngle;

        // Shooting stops on completion or once either scaled translation reaches 160; e.g. a
        // translation of 0.5 with a view angle of 330 gives 165, which stops.
        if (!completed && !(Math.abs(translateX) >= 160.0F) && !(Math.abs(translateY) >= 160.0F)) {
            speedX *= ctrl.horizontalViewAngle;
            speedY *= ctrl.verticalViewAngle;
            ctrl.previewView.requestRender();
            TextView indicator = ctrl.indicator;
            // warn when moving too fast
            if (!(Math.abs(speedX) > 2.5F) && !(Math.abs(speedY) > 2.5F)) {
                indicator.setBackgroundTintList(null);
            } else {
                indicator.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFA010")));
            }
            // map the translation through the view matrix
            float[] pts = ctrl.tmpPoints;
            pts[0] = translateX;
            pts[1] = translateY;
            ctrl.matrix.mapPoints(pts);
            // The mapped coordinate with the larger magnitude wins, keeping its sign, then is
            // truncated to int; e.g. (-42.7, 10) gives -42.
            int progress = (int) ((Math.abs(ctrl.tmpPoints[0] ) > Math.abs(ctrl.tmpPoints[1])) ? ctrl.tmpPoints[0] : ctrl.tmpPoints[1]);
                ctrl.mosaicProgress.setProgress(progress);
        } else {
            EventLogger.recordShootClick("Panorama", false);
            ctrl.stopPanorama(false);
        }
    }
}
