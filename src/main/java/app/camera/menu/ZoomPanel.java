/*
 * Builds the zoom popup, whose content holds a seek bar tied to the camera's zoom, a value label,
 * and three quick-zoom buttons. The constructor configures a transparent, full-width, focusable
 * window and builds the content once. createContentView returns null on any failure, so
 * contentView may be null afterwards. The seek bar's range is the preview's maxZoom and it starts
 * at the camera's current zoom. The rows for the three and five buttons are hidden when the
 * preview's maximum zoom factor is below 3 or below 5.
 */
package app.camera.menu;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridenix.camerax.max.R;

import app.camera.control.CameraPreview;
import app.camera.device.CameraDevice;
import app.camera.panorama.PhotoManager;
import app.lifecycle.ActivityUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;

public class ZoomPanel {
    public final PopupWindow popupWindow;
    public final Context context;

    public final SeekBar.OnSeekBarChangeListener seekListener;
    public SeekBar seekBar;

    public final CameraPreview preview;
    /**
     * Null when building the content failed.
     */
    public View contentView;
    public TextView zoomValue;

    public CheckedTextView threeButton;
    public CheckedTextView oneButton;
    public CheckedTextView fiveButton;

    public ZoomPanel(PhotoManager cameraManager, PopupWindow.OnDismissListener dismissListener, SeekBar.OnSeekBarChangeListener seekListener) {
        Context context = cameraManager.activity;
        this.context = context;
        preview = cameraManager.preview;
        this.seekListener = seekListener;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setWidth(MATCH_PARENT);
        this.popupWindow.setHeight(WRAP_CONTENT);
        this.popupWindow.setOnDismissListener(dismissListener);
        // Called last because createContentView reads context, preview and seekListener, which
        // must already be assigned.
        this.contentView = createContentView();
    }

    public final View createContentView() {
        try {
            // This boolean preference forces the failure path so that null-return handling can be
            // exercised.
            boolean testException = SpUtils.getDefault().prefs.getBoolean("ZoomExceptionTest", false);
            if (testException) {
                throw new Exception("Test ZoomView Exception!");
            }

            View contentView = LayoutInflater.from(context).inflate(R.layout.view_zoom, null);

            this.zoomValue = contentView.findViewById(R.id.tv_zoom_value);
            this.seekBar = contentView.findViewById(R.id.asb_zoom);
            // The listener is detached so that setMax and setProgress do not report these
            // programmatic changes to seekListener.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(this.preview.maxZoom);

            CameraDevice camera = this.preview.cameraDevice;
            int zoom = 0;
            // With no camera device the bar starts at 0.
            if (camera != null) {
                zoom = camera.getZoom();
            }
            seekBar.setProgress(zoom);

            // Reassign seekBar listener
            this.seekBar.setOnSeekBarChangeListener(this.seekListener);

            this.oneButton = contentView.findViewById(R.id.tv_zoom_one);
            ActivityUtils.setDebouncedClickListener(this.oneButton, new SetProgressOneListener(this));

            this.threeButton = contentView.findViewById(R.id.tv_zoom_three);
            ActivityUtils.setDebouncedClickListener(this.threeButton, new SetProgressThreeListener(this));

            this.fiveButton = contentView.findViewById(R.id.tv_zoom_five);
            ActivityUtils.setDebouncedClickListener(this.fiveButton, new SetProgressFiveListener(this));

            // Example: a factor of 4.0 hides only the five row, 2.0 hides both rows, and 5.0 or
            // more keeps all rows visible.
            float maxZoom = this.preview.getMaxZoomFactor();
            if (maxZoom < 3) {
                contentView.findViewById(R.id.ll_zoom_three).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_zoom_five).setVisibility(View.GONE);
            } else if (maxZoom < 5) {
                contentView.findViewById(R.id.ll_zoom_five).setVisibility(View.GONE);
            }
            return contentView;
        } catch (Exception e) {
            LogUtils.logException("ZoomView", "Failed to createContentView!", e, false);
            return null;
        }
    }


}
