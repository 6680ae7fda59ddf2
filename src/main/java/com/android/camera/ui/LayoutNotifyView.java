/*
 * Forwards this view's laid-out size to a registered listener, which it casts to a panorama
 * module. When a camera device is present, the module's preview sizer gets the size, oriented by
 * display rotation; then the mosaic preview, if any, is reconfigured. The holder's pending flag
 * lets an unchanged layout still notify once.
 */
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.lifecycle.log.LogUtils;
import core.camera.preview.PreviewSizer;
import core.camera.preview.RotationUtils;
import core.camera.preview.layout.LayoutListener;
import core.camera.preview.layout.LayoutListenerHolder;
import app.camera.panorama.PanoramaModule;

public class LayoutNotifyView extends View {
    public final LayoutListenerHolder layoutListenerHolder = new LayoutListenerHolder(this);

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LayoutListener listener = layoutListenerHolder.listener;
        if (listener == null) return;
        if (!changed && !layoutListenerHolder.pending) return;
        // Clearing here consumes a forced notification so later unchanged layouts are skipped
        // again.
        layoutListenerHolder.pending = false;
        // A listener other than PanoramaModule makes this cast throw ClassCastException
        // during layout.
        PanoramaModule panorama = (PanoramaModule)listener;
        int w = r - l;
        int h = b - t;
        LogUtils.logDebug("CAM PanoModule", "layout change: " + w + "/" + h);
        if(panorama.cameraDevice != null){
          PreviewSizer previewSizer = panorama.mPreviewSizer;
          // Swap width and height when the orientation is rotated by 90 or 270 degrees.
          if (RotationUtils.normalize(panorama.displayRotation) % 180 == 0){
             previewSizer.setSize(w, h);
          } else {
             previewSizer.setSize(h, w);
          }
        }
          // This runs even without a camera device; failures are logged so layout continues.
          if (panorama.mMosaicPreview != null) {
              try {
                  panorama.configMosaicPreview(w, h);
              } catch (Exception exception) {
                  LogUtils.logException("CAM PanoModule", "onLayoutChange.configMosaicPreview!", exception, true);
              }
          }

    }

    public void setOnLayoutChangeListener(LayoutListener l) {
        // Replaces any earlier listener; null stops notifications.
        this.layoutListenerHolder.listener = l;
    }

    public LayoutNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
