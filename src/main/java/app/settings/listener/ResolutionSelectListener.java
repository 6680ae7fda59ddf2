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

/**
 * Handles a picked photo resolution label. The label is mapped back to its "width height" string,
 * then the aspect ratio and resolution for the camera are stored, the optional callback is
 * notified and the settings list is refreshed. resolutions and entries must be parallel lists.
 */
public final class ResolutionSelectListener implements OnValueSetListener {
    public final List resolutions;
    public final String[] entries;
    public final SpUtils settings;
    public final Ref.IntRef cameraId;
    public final OnValueSetListener callback;
    public final MainSettingCamera14Activity activity;

    @Override
    public final void onValueSet(String str) {
        List resolutionList = this.resolutions;
        String[] entryArray = this.entries;
        SpUtils settingsPrefs = this.settings;
        Ref.IntRef cameraIdRef = this.cameraId;
        OnValueSetListener callback = this.callback;
        MainSettingCamera14Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(resolutionList, "$resolutionsArr");
        Intrinsics.checkNotNullParameter(entryArray, "$entries");
        Intrinsics.checkNotNullParameter(cameraIdRef, "$cameraId");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(str, "it");
        // The resolution entry is "width height"
        List split = StringsKt.split((CharSequence) resolutionList.get(ArraysKt.indexOf(entryArray, str)), new char[]{' '}, false, 0);
        // Values that do not split into exactly two parts are ignored, and nothing is saved.
        // Non-numeric parts make parseInt throw NumberFormatException.
        if (split.size() == 2) {
            String scaleKey = CameraUtils.cameraScaleKey("Photo", cameraIdRef.element);
            settingsPrefs.putString(scaleKey, CameraUtils.aspectRatio(true, Integer.parseInt((String) split.get(0)), Integer.parseInt((String) split.get(1))));
            settingsPrefs.putString(CameraUtils.cameraResolutionKey("Photo", cameraIdRef.element), ((String) split.get(0)) + ' ' + ((String) split.get(1)));
            // The callback is optional. When present it receives the same "width height" string
            // that was stored.
            if (callback != null) {
                callback.onValueSet(((String) split.get(0)) + ' ' + ((String) split.get(1)));
            }
            activity.refreshSettings(true);
        }
    }

    public ResolutionSelectListener(List list, String[] strArr, SpUtils settings, Ref.IntRef cameraId, OnValueSetListener onValueSetListener, MainSettingCamera14Activity activity) {
        this.resolutions = list;
        this.entries = strArr;
        this.settings = settings;
        this.cameraId = cameraId;
        this.callback = onValueSetListener;
        this.activity = activity;
    }
}
