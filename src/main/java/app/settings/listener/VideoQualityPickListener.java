package app.settings.listener;

import app.core.CameraUtils;
import app.lifecycle.SpUtils;
import app.ui.tips.OnValueSetListener;
import com.pridenix.camerax.max.settings.activity.MainSettingCamera14Activity;

import java.util.List;

public final class VideoQualityPickListener implements OnValueSetListener {
    public final List videoQualityArr;
    public final String[] entries;
    public final SpUtils spUtils;
    public final l.p.c.n_2 cameraId;
    public final OnValueSetListener listener;
    public final MainSettingCamera14Activity activity;

    public VideoQualityPickListener(List videoQualityArr, String[] entries, SpUtils spUtils, l.p.c.n_2 cameraId, OnValueSetListener listener, MainSettingCamera14Activity activity) {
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
        l.p.c.n_2 cameraId = this.cameraId;
        OnValueSetListener listener = this.listener;
        MainSettingCamera14Activity activity = this.activity;

        // Map the picked entry to the quality at the same position
        String quality = (String) videoQualityArr.get(l.m.c.b(entries, value));
        // The cast needs every element of videoQualityArr to be a String; cameraId.n is read now,
        // at pick time, not when the listener was built.
        spUtils.putString(CameraUtils.videoQualityKey(cameraId.n), quality);
        // listener may be null; when set, it receives the stored quality rather than the displayed
        // entry.
        if (listener != null) {
            listener.onValueSet(quality);
        }
        // Runs after the write, so the redrawn settings list shows the new quality.
        activity.refreshSettings(true);
    }
}
