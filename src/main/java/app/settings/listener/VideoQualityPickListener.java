package app.settings.listener;

import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class VideoQualityPickListener implements OnValueSetListener {
    public final List qualities;
    public final String[] entries;
    public final SpUtils spUtils;
    public final Ref.IntRef cameraId;
    public final OnValueSetListener listener;
    public final MainSettingCamera14Activity activity;

    public VideoQualityPickListener(List qualities, String[] entries, SpUtils spUtils, Ref.IntRef cameraId, OnValueSetListener listener, MainSettingCamera14Activity activity) {
        this.qualities = qualities;
        this.entries = entries;
        this.spUtils = spUtils;
        this.cameraId = cameraId;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onValueSet(String value) {
        // Map the picked entry to the quality at the same position
        String quality = (String) qualities.get(ArraysKt.indexOf(entries, value));
        // The cast needs every element of qualities to be a String; cameraId.element is read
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
