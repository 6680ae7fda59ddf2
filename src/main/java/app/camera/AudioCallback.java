/*
 * Receives one mean amplitude per audio buffer from the listening thread and compares it with the
 * previous one. A rise above threshold, outside the 5 s quiet period, posts a capture to the UI
 * thread through PhotoManager's activity.
 */
package app.camera;

import app.camera.panorama.AudioTriggerRunnable;
import app.camera.panorama.PhotoManager;
import app.lifecycle.log.LogUtils;

/**
 * Takes a picture when the sound level jumps by more than threshold between two buffers (a clap
 * or a shout). After a trigger, further noise is ignored for a few seconds.
 */
public class AudioCallback {
    private static final long TRIGGER_INTERVAL_MS = 5000L;

    public final PhotoManager photoManager;
    /** Minimum rise of the mean amplitude that triggers; set from the sensitivity setting. */
    public volatile int threshold = 100;
    /**
     * -1 means no buffer has been seen yet, so the first level only sets the baseline.
     */
    private int lastLevel = -1;
    /**
     * Zero at start, so the first rise that clears the threshold fires at once.
     */
    private long lastTriggerTime;

    public AudioCallback(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }

    /**
     * Called on the listening thread with the mean amplitude of one buffer.
     */
    public void onAudio(int level) {
        int previous = lastLevel;
        lastLevel = level;
        // The rise must exceed threshold strictly: with threshold 100, going from 40 to 160 (rise
        // 120) triggers, while 40 to 140 (rise 100) does not. A drop never triggers.
        if (previous < 0 || level - previous <= threshold) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastTriggerTime < TRIGGER_INTERVAL_MS) {
            return;
        }
        lastTriggerTime = now;
        LogUtils.logDebug("AudioListener", "audio trigger, level " + previous + " -> " + level);
        // The listening thread must not touch the camera UI, so the capture runs as a runnable on
        // the UI thread.
        photoManager.activity.runOnUiThread(new AudioTriggerRunnable(photoManager));
    }
}
