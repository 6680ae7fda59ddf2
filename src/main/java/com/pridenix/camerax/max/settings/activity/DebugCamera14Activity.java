/*
 * Builds a debug settings screen whose controls read and write shared preferences. Two text fields
 * show the integers stored under "dpi_iq" and "dpi_sb", or -1 when nothing is stored, and hand
 * later edits to watcher objects that save them back. Seven switches show boolean flags, each
 * false when absent, and pass toggles to listener objects. Two buttons get click listeners built
 * with this activity. Every control gets its stored value before its listener is attached, so
 * filling the screen never counts as a user change.
 */
package com.pridenix.camerax.max.settings.activity;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.pridenix.camerax.max.R;

import app.base.BaseActivity;
import app.lifecycle.SpUtils;
import app.debug.adconfig.ConfigHolder;

import app.settings.listener.AdClickLoadToggleListener;
import app.settings.listener.AdOptimizeToggleListener;
import app.settings.listener.BlurTestToggleListener;
import app.settings.listener.CrashHandleClickListener;
import app.settings.listener.FeedbackToggleListener;
import app.settings.listener.NewUserToggleListener;
import app.settings.listener.ShareFileClickListener;
import app.settings.listener.ZoomExceptionToggleListener;
import app.settings.listener.ZoomToggleListener;

public final class DebugCamera14Activity extends BaseActivity {

    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_debug);
        // Both button listeners receive this activity, so they can act on it when clicked.
        findViewById(R.id.send_log).setOnClickListener(new ShareFileClickListener(this));
        findViewById(R.id.show_dialog).setOnClickListener(new CrashHandleClickListener(this));

        // 图片质量
        AppCompatEditText imageQualityET = findViewById(R.id.et_image_quality);
        ConfigHolder.Companion.getInstance();
        // Shows the stored integer as text, for example "-1" when no quality has been saved yet.
        imageQualityET.setText(String.valueOf(SpUtils.getDefault().prefs.getInt("dpi_iq", -1)));
        // The watcher is added after setText, so loading the stored value does not call
        // afterTextChanged and rewrite the preference.
        imageQualityET.addTextChangedListener(new ImageQualityWatcher(imageQualityET));
        // 屏幕亮度
        AppCompatEditText screenBrightnessET = findViewById(R.id.et_screen_brightness);
        ConfigHolder.Companion.getInstance();
        // Same pattern as image quality: the stored value, or "-1", is shown before the watcher is
        // registered.
        screenBrightnessET.setText(String.valueOf(SpUtils.getDefault().prefs.getInt("dpi_sb", -1)));
        screenBrightnessET.addTextChangedListener(new ScreenBrightnessWatcher(screenBrightnessET));


        SwitchCompat zoomSwb = findViewById(R.id.test_zoom);
        // setChecked runs while no listener is attached, so restoring the flag does not fire a
        // toggle.
        zoomSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("ZoomTest", false));
        // The zoom listener is built with this activity, while the other six switches share
        // singleton INSTANCE listeners.
        zoomSwb.setOnCheckedChangeListener(new ZoomToggleListener(this));

        SwitchCompat blurSwb = findViewById(R.id.test_blur);
        blurSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("BlurTest", false));
        blurSwb.setOnCheckedChangeListener(BlurTestToggleListener.INSTANCE);

        SwitchCompat newUserSwb = findViewById(R.id.test_new_user);
        newUserSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("NewUserTest", false));
        newUserSwb.setOnCheckedChangeListener(NewUserToggleListener.INSTANCE);

        SwitchCompat zoomExceptionSwb = findViewById(R.id.test_zoom_exception);
        zoomExceptionSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("ZoomExceptionTest", false));
        zoomExceptionSwb.setOnCheckedChangeListener(ZoomExceptionToggleListener.INSTANCE);

        SwitchCompat optimizeSwb = findViewById(R.id.test_ad_optimize_1016);
        optimizeSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("AdOptimizeTest", false));
        optimizeSwb.setOnCheckedChangeListener(AdOptimizeToggleListener.INSTANCE);

        SwitchCompat clickLoadSwb = findViewById(R.id.test_ad_click_load_1016);
        clickLoadSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("AdClickLoadTest", false));
        clickLoadSwb.setOnCheckedChangeListener(AdClickLoadToggleListener.INSTANCE);

        SwitchCompat feedbackSwb = findViewById(R.id.test_feedback);
        feedbackSwb.setChecked(SpUtils.getDefault().prefs.getBoolean("FeedbackTest", false));
        feedbackSwb.setOnCheckedChangeListener(FeedbackToggleListener.INSTANCE);

    }
}
