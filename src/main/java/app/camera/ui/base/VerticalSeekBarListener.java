/*
 * Keeps a reference to the camera UI to act as a slide change listener for the vertical seek bar.
 */
package app.camera.ui.base;

import com.pridenix.camerax.max.widget.VerticalSeekBar;

/**
 * 垂直SeekBar监听器
 */
public class VerticalSeekBarListener implements VerticalSeekBar.SlideChangeListener {
    public final BaseCameraUi module;

    public VerticalSeekBarListener(BaseCameraUi module) {
        this.module = module;
    }
}
