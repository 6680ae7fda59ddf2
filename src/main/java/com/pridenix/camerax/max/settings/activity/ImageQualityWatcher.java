/*
 * Saves the image-quality field to the "dpi_iq" preference after every edit. afterTextChanged
 * parses the whole text of the stored field rather than the Editable it receives. If parsing
 * fails, the error is reported under "ImageQuality" and -1 is stored instead.
 */
package com.pridenix.camerax.max.settings.activity;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;
import app.debug.adconfig.ConfigHolder;

public final class ImageQualityWatcher implements TextWatcher {

    public final AppCompatEditText editText;

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // For example "85" stores 85, while "", "8a" or "99999999999", which overflows int,
            // throw and reach the catch.
            int value = Integer.parseInt(String.valueOf(editText.getText()));
            ConfigHolder.Companion.getInstance();
            SpUtils.getDefault().putInt("dpi_iq", value, false);
        } catch (Exception e) {
            LogUtils.reportError("ImageQuality", e.getMessage(), false);
            ConfigHolder.Companion.getInstance();
            SpUtils.getDefault().putInt("dpi_iq", -1, false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public ImageQualityWatcher(AppCompatEditText appCompatEditText) {
        editText = appCompatEditText;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
