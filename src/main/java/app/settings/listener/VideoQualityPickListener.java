package app.settings.listener;

import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class VideoQualityPickListener implements OnValueSetListener {
    public final List videoQualityArr;
    public final String[] entries;
    public final SpUtils spUtils;
    public final Ref.IntRef cameraId;
    public final OnValueSetListener listener;
    public final MainSettingCamera14Activity activity;

    public VideoQualityPickListener(List videoQualityArr, String[] entries, SpUtils spUtils, Ref.IntRef cameraId, OnValueSetListener listener, MainSettingCamera14Activity activity) {
        this.videoQualityArr = videoQualityArr;
        this.entries = entries;
        this.spUtils = spUtils;
        this.cameraId = cameraId;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String value) {
        List videoQualityArr = this.videoQualityArr;
        String[] entries = this.entries;
        SpUtils spUtils = this.spUtils;
        Ref.IntRef cameraId = this.cameraId;
        OnValueSetListener listener = this.listener;
        MainSettingCamera14Activity activity = this.activity;

        // Map the picked entry to the quality at the same position
        String quality = (String) videoQualityArr.get(ArraysKt.indexOf(entries, value));
        // The cast needs every element of videoQualityArr to be a String; cameraId.element is read
        // now, at pick time, not when the listener was built.
        spUtils.putString(CameraUtils.videoQualityKey(cameraId.element), quality);
        // listener may be null; when set, it receives the stored quality rather than the displayed
        // entry.
        if (listener != null) {
            listener.onValueSet(quality);
        }
        // Runs after the write, so the redrawn settings list shows the new quality.
        activity.refreshSettings(true);
    }
}
