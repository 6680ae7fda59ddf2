/*
 * Saves a photo resolution picked from a list for one camera, then refreshes the settings screen.
 * The picked label is found in entries, and the string at the same index in resolutions is split
 * on spaces. Only a two-part result is stored: once as an aspect-ratio string under the camera's
 * scale key, and once as "width height" under its resolution key. After that, the optional
 * callback runs and the activity refreshes.
 */
package app.settings.listener;

import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import java.util.List;

import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.ui.tips.OnValueSetListener;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ResolutionSelectListener implements OnValueSetListener {
    public final List resolutions;
    public final String[] entries;
    public final SpUtils settings;
    /**
     * A shared mutable holder, read when a value is picked rather than at construction, so a later
     * change to element picks the camera that is written.
     */
    public final Ref.IntRef cameraId;
    public final OnValueSetListener callback;
    public final MainSettingCamera14Activity activity;

    @Override
    public final void onValueSet(String entry) {
        Intrinsics.checkNotNullParameter(resolutions, "$resolutionsArr");
        Intrinsics.checkNotNullParameter(entries, "$entries");
        Intrinsics.checkNotNullParameter(cameraId, "$cameraId");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(entry, "it");
        // The resolution entry is "width height"
        List split = StringsKt.split((CharSequence) resolutions.get(ArraysKt.indexOf(entries, entry)), new char[]{' '}, false, 0);
        // For example, "4000 3000" gives two parts and is saved; any other part count leaves the
        // settings untouched. Non-numeric parts make Integer.parseInt throw.
        if (split.size() == 2) {
            String scaleKey = CameraUtils.cameraScaleKey("Photo", cameraId.element);
            settings.putString(scaleKey, CameraUtils.aspectRatio(true, Integer.parseInt((String) split.get(0)), Integer.parseInt((String) split.get(1))));
            settings.putString(CameraUtils.cameraResolutionKey("Photo", cameraId.element), ((String) split.get(0)) + ' ' + ((String) split.get(1)));
            if (callback != null) {
                callback.onValueSet(((String) split.get(0)) + ' ' + ((String) split.get(1)));
            }
            activity.refreshSettings(true);
        }
    }

    public ResolutionSelectListener(List resolutions, String[] entries, SpUtils settings, Ref.IntRef cameraId, OnValueSetListener callback, MainSettingCamera14Activity activity) {
        this.resolutions = resolutions;
        this.entries = entries;
        this.settings = settings;
        this.cameraId = cameraId;
        this.callback = callback;
        this.activity = activity;
    }
}
